package com.lannotia.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Sends every key press to the confirmation dialog's main yesButtonKeyPressed handler.
 */
final class
ConfirmationDialogKeyAdapter
	extends KeyAdapter
{
	private ConfirmationDialogWithTimeOutDefaultAndDetailText dialog;

	ConfirmationDialogKeyAdapter(ConfirmationDialogWithTimeOutDefaultAndDetailText dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void
	keyPressed(KeyEvent ev) {
		dialog.yesButtonKeyPressed(ev);
	}
}
