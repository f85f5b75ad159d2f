package com.lannotia.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Routes key presses to okayButtonKeyEvent, kept apart from the wizard's main keyPressed.
 */
final class
KeyPairRevocationWizardSecondKeyAdapter
	extends KeyAdapter
{
	private KeyPairRevocationWizardDialog dialog;

	KeyPairRevocationWizardSecondKeyAdapter(KeyPairRevocationWizardDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void
	keyPressed(KeyEvent ev) {
		dialog.okayButtonKeyEvent(ev);
	}
}
