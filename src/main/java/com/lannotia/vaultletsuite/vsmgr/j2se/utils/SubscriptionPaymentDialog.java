/*
 * Declares a bare dialog that passes its parent and modality to the superclass and closes itself
 * when Escape is pressed.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.utils;

import javax.swing.JFrame;

import com.lannotia.vaultletsuite.vsmgr.j2se.VaultletSuiteJDialog;

public class SubscriptionPaymentDialog extends VaultletSuiteJDialog {
	public SubscriptionPaymentDialog(JFrame parent, boolean modal) {
		super(parent, modal);
	}


	@Override
	public void handleEscapeRequest() {
		close(true);
	}

}
