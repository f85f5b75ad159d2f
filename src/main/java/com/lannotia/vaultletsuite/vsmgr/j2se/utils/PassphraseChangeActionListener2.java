/*
 * Adapts action events in the passphrase change dialog to one of its instance handlers.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * A second action listener that also routes to PassphraseChangeDialog.keyboardButton_actionPerformed.
 */
final class
PassphraseChangeActionListener2
	implements ActionListener
{
	private PassphraseChangeDialog dialog;

	PassphraseChangeActionListener2(PassphraseChangeDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void
	actionPerformed(ActionEvent ev) {
		// The event is passed on unchanged, so the handler reads any source or command from it
		// directly.
		dialog.keyboardButton_actionPerformed(ev);
	}
}
