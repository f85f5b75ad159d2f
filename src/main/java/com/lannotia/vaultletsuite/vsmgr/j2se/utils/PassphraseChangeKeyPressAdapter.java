/*
 * Passes key presses to keyboardButton_keyPressed on the passphrase change dialog; releases and
 * typed keys fall to KeyAdapter's empty methods.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class PassphraseChangeKeyPressAdapter
		extends KeyAdapter {
	private PassphraseChangeDialog dialog;

	PassphraseChangeKeyPressAdapter(PassphraseChangeDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void keyPressed(KeyEvent event) {
		dialog.keyboardButton_keyPressed(event);
	}
}
