/*
 * Sends each action event to the static AuthenticationDialog.handlePasswordAction together with
 * the dialog stored at construction; the listener holds no other state.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AuthenticationDialogActionListener
		implements ActionListener {
	private AuthenticationDialog dialog;

	AuthenticationDialogActionListener(AuthenticationDialog dialog) {
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent event) {
		AuthenticationDialog.handlePasswordAction(dialog, event);
	}
}
