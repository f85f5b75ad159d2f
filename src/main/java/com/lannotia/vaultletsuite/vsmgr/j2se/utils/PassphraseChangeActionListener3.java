package com.lannotia.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Every action event goes to confirmKeyboardButton_actionPerformed unchanged; the listener keeps no other
 * state.
 */
final class PassphraseChangeActionListener3
		implements ActionListener {
	private PassphraseChangeDialog dialog;

	PassphraseChangeActionListener3(PassphraseChangeDialog dialog) {
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent event) {
		dialog.confirmKeyboardButton_actionPerformed(event);
	}
}
