/*
 * Calls formWindowClosing on the revocation wizard dialog when the window is asked to close; other
 * window events use WindowAdapter's empty defaults.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class KeyPairRevocationWizardWindowAdapter
		extends WindowAdapter {
	private KeyPairRevocationWizardDialog dialog;

	KeyPairRevocationWizardWindowAdapter(KeyPairRevocationWizardDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void windowClosing(WindowEvent event) {
		dialog.formWindowClosing(event);
	}
}
