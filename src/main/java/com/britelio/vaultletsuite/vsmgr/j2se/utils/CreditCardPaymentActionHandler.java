package com.britelio.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Holds the dialog given at construction; the state field moves focus on through it.
 */
final class CreditCardPaymentActionHandler implements ActionListener {
	private CreditCardPaymentJDialog creditCardPaymentDialog;
	CreditCardPaymentActionHandler(CreditCardPaymentJDialog dlog) {
		this.creditCardPaymentDialog = dlog;
	}
	public final void actionPerformed(ActionEvent e) {
		CreditCardPaymentJDialog.stateFieldActionPerformed(this.creditCardPaymentDialog, e);
	}
}
