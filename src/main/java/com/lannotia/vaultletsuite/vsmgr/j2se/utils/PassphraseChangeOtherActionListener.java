/*
 * Forwards every action event to updateButton_actionPerformed on the passphrase change dialog held
 * since construction, without inspecting the event.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PassphraseChangeOtherActionListener
		implements ActionListener {
	private PassphraseChangeDialog dialog;

	PassphraseChangeOtherActionListener(PassphraseChangeDialog dialog) {
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent event) {
		dialog.updateButton_actionPerformed(event);
	}
}
