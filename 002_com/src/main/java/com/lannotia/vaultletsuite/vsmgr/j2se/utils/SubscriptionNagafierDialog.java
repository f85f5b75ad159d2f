package com.lannotia.vaultletsuite.vsmgr.j2se.utils;

import com.lannotia.vaultletsuite.vsmgr.j2se.VaultletSuiteJDialog;

public class SubscriptionNagafierDialog extends VaultletSuiteJDialog {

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
		dismissed = on;
	}

}
