/*
 * Passes every action event, along with the dialog stored at construction, to the static
 * nameFieldActionPerformed, whatever the event's source or command.
 */
package com.britelio.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Same dialog type as CreditCardPaymentActionHandler but runs the name field's handler.
 */
final class CreditCardPaymentSecondaryActionHandler implements ActionListener {
	private CreditCardPaymentJDialog creditCardPaymentSecondaryDialog;
	CreditCardPaymentSecondaryActionHandler(CreditCardPaymentJDialog dlog) {
		// Only assigned here, so each event this listener gets acts on this one dialog.
		this.creditCardPaymentSecondaryDialog = dlog;
	}
	public final void actionPerformed(ActionEvent e) {
		CreditCardPaymentJDialog.nameFieldActionPerformed(this.creditCardPaymentSecondaryDialog, e);
	}
}
