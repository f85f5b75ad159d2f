/*
 * Passes key presses to confirmKeyboardButton_keyPressed on the passphrase change dialog; releases
 * and typed keys are ignored.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class PassphraseChangeKeyAdapter2
		extends KeyAdapter {
	private PassphraseChangeDialog dialog;

	PassphraseChangeKeyAdapter2(PassphraseChangeDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void keyPressed(KeyEvent event) {
		dialog.confirmKeyboardButton_keyPressed(event);
	}
}
