package com.britelio.vaultletsuite.vsmgr.j2se.utils;

/** Key listener for the Account and Subscription Payment Manager Dialog.
 */
final class AccountPaymentKeyPressListener extends java.awt.event.KeyAdapter {

	/** My dialog. */
	private AccountAndSubscriptionPaymentMgrJDialog dialog;
	/**
	 * Holds only the dialog. All key-press handling is in
	 * AccountAndSubscriptionPaymentMgrJDialog.handleKeyPress.
	 */
	AccountPaymentKeyPressListener(AccountAndSubscriptionPaymentMgrJDialog dialog) {
		this.dialog = dialog;
	}
	@Override
	public final void keyPressed(java.awt.event.KeyEvent event) {
		AccountAndSubscriptionPaymentMgrJDialog.handleKeyPress(dialog, event);
	}

}
