/*
 * Hands each action event to the static AuthenticationDialog.handleAccountAction, along with the
 * dialog given to the constructor.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AuthenticationDialogCancelListener implements ActionListener {

	
	private AuthenticationDialog dialog;

	AuthenticationDialogCancelListener(AuthenticationDialog dialog) {
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent e) {
		AuthenticationDialog.handleAccountAction(this.dialog, e);
	}

}
