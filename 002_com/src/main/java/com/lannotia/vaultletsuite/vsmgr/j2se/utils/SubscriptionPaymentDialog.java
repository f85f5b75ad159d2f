package com.lannotia.vaultletsuite.vsmgr.j2se.utils;

import com.lannotia.vaultletsuite.vsmgr.j2se.VaultletSuiteJDialog;

public class SubscriptionPaymentDialog extends VaultletSuiteJDialog {

	/**
	 * Escape closes the dialog through close(true) with no further checks.
	 */
	@Override
	public void handleEscapeRequest() {
		close(true);
	}

}
