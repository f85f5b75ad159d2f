/*
 * Forwards every action event unchanged to yesButtonActionPerformed on the
 * ConfirmationDialogWithTimeOutDefaultAndDetailText instance passed in, calling the instance
 * method directly rather than a static helper.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ConfirmationDialogActionListener4
		implements ActionListener {
	private ConfirmationDialogWithTimeOutDefaultAndDetailText dialog;

	ConfirmationDialogActionListener4(ConfirmationDialogWithTimeOutDefaultAndDetailText dialog) {
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent event) {
		dialog.yesButtonActionPerformed(event);
	}
}
