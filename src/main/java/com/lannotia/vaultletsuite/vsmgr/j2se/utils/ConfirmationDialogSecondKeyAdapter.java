package com.lannotia.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Routes key presses to detailsButtonKeyPressed, kept apart from the confirmation dialog's main
 * keyPressed.
 */
final class
ConfirmationDialogSecondKeyAdapter
	extends KeyAdapter
{
	private ConfirmationDialogWithTimeOutDefaultAndDetailText dialog;

	ConfirmationDialogSecondKeyAdapter(ConfirmationDialogWithTimeOutDefaultAndDetailText dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void
	keyPressed(KeyEvent ev) {
		dialog.detailsButtonKeyPressed(ev);
	}
}
