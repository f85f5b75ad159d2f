/*
 * Adapts key presses in the agreement viewer to a static handler on AgreementViewerDialog.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Sends every key press unchanged to AgreementViewerDialog.handleYesKey.
 */
final class
AgreementViewerKeyAdapter
	extends KeyAdapter
{
	private AgreementViewerDialog dialog;

	AgreementViewerKeyAdapter(AgreementViewerDialog dialog) {
		this.dialog = dialog;
	}

	/**
	 * Releases and typed characters keep KeyAdapter's empty defaults; the dialog is passed
	 * explicitly because the target method is static.
	 */
	@Override
	public final void
	keyPressed(KeyEvent ev) {
		AgreementViewerDialog.handleYesKey(dialog, ev);
	}
}
