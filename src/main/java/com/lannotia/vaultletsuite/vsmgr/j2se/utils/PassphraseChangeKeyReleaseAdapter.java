/*
 * Adapts key releases in the passphrase change dialog to an instance handler on the dialog.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Routes key releases, not presses, to PassphraseChangeDialog.confirmField_keyReleased.
 */
final class
PassphraseChangeKeyReleaseAdapter
	extends KeyAdapter
{
	private PassphraseChangeDialog dialog;

	PassphraseChangeKeyReleaseAdapter(PassphraseChangeDialog dialog) {
		this.dialog = dialog;
	}

	/**
	 * By the time a key is released, the typed character has normally been inserted, so the
	 * handler can read the field's current text.
	 */
	@Override
	public final void
	keyReleased(KeyEvent ev) {
		dialog.confirmField_keyReleased(ev);
	}
}
