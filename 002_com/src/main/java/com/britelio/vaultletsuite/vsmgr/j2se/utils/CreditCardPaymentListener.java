package com.britelio.vaultletsuite.vsmgr.j2se.utils;

/**
 * Sends button actions to the payment dialog through its static accessor.
 */
final class CreditCardPaymentListener implements java.awt.event.ActionListener
{
	private CreditCardPaymentJDialog	dialog;

	CreditCardPaymentListener(CreditCardPaymentJDialog dialog)
	{
		this.dialog = dialog;
	}

	public final void actionPerformed(java.awt.event.ActionEvent event)
	{
		CreditCardPaymentJDialog.access$1100(dialog, event);
	}
}
