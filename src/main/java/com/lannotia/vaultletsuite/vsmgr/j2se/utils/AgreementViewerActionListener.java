/*
 * Connects an action source in the agreement viewer to a static handler that is given the dialog
 * explicitly.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Routes every action event unchanged to AgreementViewerDialog.handleYesAction, with no filtering.
 */
final class
AgreementViewerActionListener
	implements ActionListener
{
	private AgreementViewerDialog dialog;

	AgreementViewerActionListener(AgreementViewerDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void
	actionPerformed(ActionEvent ev) {
		// handleYesAction is static, so the held dialog travels as its first argument next to the
		// event.
		AgreementViewerDialog.handleYesAction(dialog, ev);
	}
}
