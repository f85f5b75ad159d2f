/*
 * Forwards every key release to the passphrase change dialog's passphraseField_keyReleased
 * handler, using the dialog given at construction.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class PassphraseKeyListener extends KeyAdapter {

	private PassphraseChangeDialog dialog;

	PassphraseKeyListener(final PassphraseChangeDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void keyReleased(KeyEvent e) {
		dialog.passphraseField_keyReleased(e);
	}

}
