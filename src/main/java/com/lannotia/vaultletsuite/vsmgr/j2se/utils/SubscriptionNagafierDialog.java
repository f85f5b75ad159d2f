/*
 * A dialog that passes its parent and modal flag straight to the base dialog and closes on Escape.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.utils;

import javax.swing.JFrame;

import com.lannotia.vaultletsuite.vsmgr.j2se.VaultletSuiteJDialog;

public class SubscriptionNagafierDialog extends VaultletSuiteJDialog {
	public SubscriptionNagafierDialog(JFrame parent, boolean modal) {
		super(parent, modal);
	}


	private boolean dismissed;

	/**
	 * Escape closes the dialog through close(true) with no further checks.
	 */
	@Override
	public void handleEscapeRequest() {
		close(true);
	}

	@Override
	public final void setDebug(boolean on) {
		// setDebug does not call the base method; it only records its flag in dismissed.
		dismissed = on;
	}

}
