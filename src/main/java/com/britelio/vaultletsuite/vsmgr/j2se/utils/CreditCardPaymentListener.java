package com.britelio.vaultletsuite.vsmgr.j2se.utils;

/**
 * Sends button actions to the payment dialog's period details handler.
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
		CreditCardPaymentJDialog.periodDetailsButtonActionPerformed(dialog, event);
	}
}
