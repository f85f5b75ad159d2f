/*
 * Adapts action events in the key pair revocation wizard to the dialog's cancel handler, holding
 * only the dialog reference.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Routes to cancelButtonActionPerformed, not actionPerformed, on KeyPairRevocationWizardDialog.
 */
final class
KeyPairRevocationWizardThirdActionListener
	implements ActionListener
{
	private KeyPairRevocationWizardDialog dialog;

	KeyPairRevocationWizardThirdActionListener(KeyPairRevocationWizardDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void
	actionPerformed(ActionEvent ev) {
		// An instance call, so this listener works only once it has been constructed with a
		// non-null dialog.
		dialog.cancelButtonActionPerformed(ev);
	}
}
