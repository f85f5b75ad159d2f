package com.britelio.vaultletsuite.vsmgr.j2se.utils;

/** Action listener for the Credit Card Payment Dialog.
 */
final class CreditCardActionListener implements java.awt.event.ActionListener {

	/** The dialog. */
	private CreditCardPaymentJDialog dialog;
	/**
	 * Holds only the dialog. Every action runs CreditCardPaymentJDialog.submitButtonActionPerformed.
	 */
	CreditCardActionListener(CreditCardPaymentJDialog dialog) {
		this.dialog = dialog;
	}
	public final void actionPerformed(java.awt.event.ActionEvent event) {
		CreditCardPaymentJDialog.submitButtonActionPerformed(dialog, event);
	}

}
