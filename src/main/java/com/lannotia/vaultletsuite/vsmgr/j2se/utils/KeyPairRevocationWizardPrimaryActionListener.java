/*
 * Adapts action events from a control in the key pair revocation wizard to one of the wizard
 * dialog's instance handlers.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Routes to reasonFieldActionPerformed, not actionPerformed, for the primary generator choice.
 */
final class
KeyPairRevocationWizardPrimaryActionListener
	implements ActionListener
{
	private KeyPairRevocationWizardDialog dialog;

	KeyPairRevocationWizardPrimaryActionListener(KeyPairRevocationWizardDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void
	actionPerformed(ActionEvent ev) {
		// For a text field, action events usually come from pressing Enter; the event is passed on
		// unfiltered.
		dialog.reasonFieldActionPerformed(ev);
	}
}
