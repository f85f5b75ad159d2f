/*
 * Forwards each action event to declineButtonActionPerformed on the key pair revocation wizard
 * dialog, calling the instance method directly with the unchanged event.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class KeyPairRevocationWizardActionListener3
		implements ActionListener {
	private KeyPairRevocationWizardDialog dialog;

	KeyPairRevocationWizardActionListener3(KeyPairRevocationWizardDialog dialog) {
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent event) {
		dialog.declineButtonActionPerformed(event);
	}
}
