/*
 * Sends key presses to yesButtonKeyEvent on the revocation wizard dialog; key releases and typed
 * keys keep KeyAdapter's no-op behaviour.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class KeyPairRevocationWizardKeyAdapter2
		extends KeyAdapter {
	private KeyPairRevocationWizardDialog dialog;

	KeyPairRevocationWizardKeyAdapter2(KeyPairRevocationWizardDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void keyPressed(KeyEvent event) {
		dialog.yesButtonKeyEvent(event);
	}
}
