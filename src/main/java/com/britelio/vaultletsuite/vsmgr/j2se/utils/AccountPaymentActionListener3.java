package com.britelio.vaultletsuite.vsmgr.j2se.utils;

/** Action listener for the Account and Subscription Payment Manager Dialog.
 */
final class AccountPaymentActionListener3 implements java.awt.event.ActionListener {

	/** The dialog. */
	private AccountAndSubscriptionPaymentMgrJDialog dialog;
	/**
	 * Holds only the dialog. Every action on the source runs
	 * AccountAndSubscriptionPaymentMgrJDialog.doProcessPayment.
	 */
	AccountPaymentActionListener3(
			AccountAndSubscriptionPaymentMgrJDialog dialog) {
		this.dialog = dialog;
	}
	public final void actionPerformed(java.awt.event.ActionEvent event) {
		AccountAndSubscriptionPaymentMgrJDialog.doProcessPayment(dialog, event);
	}

}
