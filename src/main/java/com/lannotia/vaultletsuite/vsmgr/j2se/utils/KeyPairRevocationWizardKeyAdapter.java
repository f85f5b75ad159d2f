/*
 * Adapts key presses in the key pair revocation wizard to an instance handler on the dialog.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Sends every key press unchanged to KeyPairRevocationWizardDialog.cancelButtonKeyEvent.
 */
final class
KeyPairRevocationWizardKeyAdapter
	extends KeyAdapter
{
	private KeyPairRevocationWizardDialog dialog;

	KeyPairRevocationWizardKeyAdapter(KeyPairRevocationWizardDialog dialog) {
		this.dialog = dialog;
	}

	/**
	 * Only keyPressed is overridden; releases and typed characters keep KeyAdapter's empty
	 * defaults.
	 */
	@Override
	public final void
	keyPressed(KeyEvent ev) {
		dialog.cancelButtonKeyEvent(ev);
	}
}
