/*
 * Forwards each action event to the static ContactUsDialog.sendButtonActionPerformed, together
 * with the dialog supplied to the constructor.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ContactUsDialogActionListener implements ActionListener {

	
	private ContactUsDialog dialog;

	ContactUsDialogActionListener(ContactUsDialog dialog) {
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent e) {
		ContactUsDialog.sendButtonActionPerformed(this.dialog, e);
	}

}
