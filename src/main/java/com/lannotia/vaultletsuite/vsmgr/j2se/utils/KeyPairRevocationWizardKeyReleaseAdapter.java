/*
 * Overrides keyReleased with an empty body, and presses and typed keys use KeyAdapter's empty
 * defaults, so no key event has any effect.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class KeyPairRevocationWizardKeyReleaseAdapter
		extends KeyAdapter {
	private KeyPairRevocationWizardDialog dialog;

	KeyPairRevocationWizardKeyReleaseAdapter(KeyPairRevocationWizardDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void keyReleased(KeyEvent event) {
	}
}
