/*
 * Delivers each action event to the wizard dialog's hintFieldActionPerformed method; forwarding it
 * is all this listener does.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class KeyPairRevocationWizardActionListener implements ActionListener {

	private KeyPairRevocationWizardDialog dialog;

	KeyPairRevocationWizardActionListener(KeyPairRevocationWizardDialog dialog) {
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent e) {
		this.dialog.hintFieldActionPerformed(e);
	}

}
