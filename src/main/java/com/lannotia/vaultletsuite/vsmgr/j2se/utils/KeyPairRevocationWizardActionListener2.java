/*
 * Adapts action events in the key pair revocation wizard to an instance handler on
 * KeyPairRevocationWizardDialog.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * A second action listener that also routes to KeyPairRevocationWizardDialog.yesButtonActionPerformed.
 */
final class
KeyPairRevocationWizardActionListener2
	implements ActionListener
{
	private KeyPairRevocationWizardDialog dialog;

	KeyPairRevocationWizardActionListener2(KeyPairRevocationWizardDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void
	actionPerformed(ActionEvent ev) {
		// An instance call on the held dialog, so a null reference from the constructor surfaces
		// here as NullPointerException.
		dialog.yesButtonActionPerformed(ev);
	}
}
