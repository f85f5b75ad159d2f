/*
 * Adapts key presses in the passphrase change dialog to an instance handler on the dialog.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Sends every key press unchanged to PassphraseChangeDialog.cancelButton_keyPressed.
 */
final class
PassphraseChangeKeyAdapter
	extends KeyAdapter
{
	private PassphraseChangeDialog dialog;

	PassphraseChangeKeyAdapter(PassphraseChangeDialog dialog) {
		this.dialog = dialog;
	}

	/**
	 * Releases and typed characters are not overridden and keep KeyAdapter's empty defaults.
	 */
	@Override
	public final void
	keyPressed(KeyEvent ev) {
		dialog.cancelButton_keyPressed(ev);
	}
}
