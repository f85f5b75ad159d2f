package com.britelio.vaultletsuite.vsmgr.j2se.utils;

/** Key listener for the Account and Subscription Payment Manager Dialog.
 */
final class AccountPaymentKeyReleaseListener extends java.awt.event.KeyAdapter {

	/** My dialog. */
	private AccountAndSubscriptionPaymentMgrJDialog dialog;
	/**
	 * Only key releases are forwarded, to handleKeyRelease. Presses and typed keys are ignored.
	 */
	AccountPaymentKeyReleaseListener(AccountAndSubscriptionPaymentMgrJDialog dialog) {
		this.dialog = dialog;
	}
	@Override
	public final void keyReleased(java.awt.event.KeyEvent event) {
		AccountAndSubscriptionPaymentMgrJDialog.handleKeyRelease(dialog, event);
	}

}
