/*
 * Sends each action event to the dialog's timeoutCheckBoxActionPerformed method, so the dialog
 * alone decides what the event means and does.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ConfirmationDialogActionListener2 implements ActionListener {

	
	private ConfirmationDialogWithTimeOutDefaultAndDetailText dialog;

	ConfirmationDialogActionListener2(ConfirmationDialogWithTimeOutDefaultAndDetailText dialog) {
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent e) {
		this.dialog.timeoutCheckBoxActionPerformed(e);
	}

}
