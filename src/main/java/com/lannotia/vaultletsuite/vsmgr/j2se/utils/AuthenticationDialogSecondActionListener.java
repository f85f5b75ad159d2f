/*
 * Sends each action event to the static AuthenticationDialog.handleNewAccountAction along with the
 * stored dialog; AuthenticationDialogActionListener does the same for handlePasswordAction.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AuthenticationDialogSecondActionListener
		implements ActionListener {
	private AuthenticationDialog dialog;

	AuthenticationDialogSecondActionListener(AuthenticationDialog dialog) {
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent event) {
		AuthenticationDialog.handleNewAccountAction(dialog, event);
	}
}
