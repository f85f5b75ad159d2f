package com.britelio.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Holds the dialog given at construction; a null dialog is passed to access$600 unchecked.
 */
final class CreditCardPaymentActionHandler implements ActionListener {
	private CreditCardPaymentJDialog creditCardPaymentDialog;
	CreditCardPaymentActionHandler(CreditCardPaymentJDialog dlog) {
		this.creditCardPaymentDialog = dlog;
	}
	public final void actionPerformed(ActionEvent e) {
		CreditCardPaymentJDialog.access$600(this.creditCardPaymentDialog, e);
	}
}
