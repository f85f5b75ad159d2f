package com.lannotia.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes each action to PassphraseChangeDialog.confirmField_actionPerformed with the dialog given at
 * construction.
 */
final class PassphraseChangeActionListener implements ActionListener {
	private PassphraseChangeDialog dialog;

	public final void actionPerformed(ActionEvent e) {
		dialog.confirmField_actionPerformed(e);
	}

	PassphraseChangeActionListener(PassphraseChangeDialog dialog) {
		this.dialog = dialog;
	}
}
