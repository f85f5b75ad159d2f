package com.lannotia.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Passes key presses to KeyPairRevocationWizardDialog.declineButtonKeyEvent with the dialog given at
 * construction.
 */
final class KeyPairRevocationKeyListener extends KeyAdapter {
	private KeyPairRevocationWizardDialog dialog;

	@Override
	public final void keyPressed(KeyEvent e) {
		dialog.declineButtonKeyEvent(e);
	}

	KeyPairRevocationKeyListener(KeyPairRevocationWizardDialog dialog) {
		this.dialog = dialog;
	}
}
