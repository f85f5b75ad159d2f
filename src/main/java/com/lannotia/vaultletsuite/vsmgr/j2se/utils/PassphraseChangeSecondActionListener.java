/*
 * One of several action adapters on PassphraseChangeDialog, each bound to a different instance
 * handler.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Routes to cancelButton_actionPerformed, kept apart from PassphraseChangeDialog's main action handler.
 */
final class
PassphraseChangeSecondActionListener
	implements ActionListener
{
	private PassphraseChangeDialog dialog;

	PassphraseChangeSecondActionListener(PassphraseChangeDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void
	actionPerformed(ActionEvent ev) {
		// An instance call on the stored dialog, so a null reference from construction fails only
		// when an action fires.
		dialog.cancelButton_actionPerformed(ev);
	}
}
