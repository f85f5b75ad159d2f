/*
 * Routes each action event to the static AuthenticationDialog.handleLanguageSelected, passing the
 * dialog given at construction.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AuthenticationDialogOkListener implements ActionListener {

	
	private AuthenticationDialog dialog;

	AuthenticationDialogOkListener(AuthenticationDialog dialog) {
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent e) {
		AuthenticationDialog.handleLanguageSelected(this.dialog, e);
	}

}
