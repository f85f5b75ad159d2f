/*
 * One of several thin adapters on AuthenticationDialog, each bound to a different static handler.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Routes to handleLoginAction, kept apart from AuthenticationDialog's main action handler.
 */
final class
AuthenticationSecondActionListener
	implements ActionListener
{
	private AuthenticationDialog dialog;

	AuthenticationSecondActionListener(AuthenticationDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void
	actionPerformed(ActionEvent ev) {
		// The dialog reference set in the constructor is passed explicitly because
		// handleLoginAction is static.
		AuthenticationDialog.handleLoginAction(dialog, ev);
	}
}
