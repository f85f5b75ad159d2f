/*
 * Delivers only key presses to noButtonKeyPressed on the confirmation dialog; releases and typed
 * keys fall through to KeyAdapter's empty defaults.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class ConfirmationDialogKeyAdapter2
		extends KeyAdapter {
	private ConfirmationDialogWithTimeOutDefaultAndDetailText dialog;

	ConfirmationDialogKeyAdapter2(ConfirmationDialogWithTimeOutDefaultAndDetailText dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void keyPressed(KeyEvent event) {
		dialog.noButtonKeyPressed(event);
	}
}
