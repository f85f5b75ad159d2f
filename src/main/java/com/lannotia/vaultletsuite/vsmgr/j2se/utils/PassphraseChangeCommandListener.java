/*
 * Routes each action event from the passphrase dialog to passphraseField_actionPerformed,
 * unchanged and with no state beyond the dialog reference.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PassphraseChangeCommandListener
		implements ActionListener {
	private PassphraseChangeDialog dialog;

	PassphraseChangeCommandListener(PassphraseChangeDialog dialog) {
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent event) {
		dialog.passphraseField_actionPerformed(event);
	}
}
