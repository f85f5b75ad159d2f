package com.britelio.vaultletsuite.vsmgr.j2se.utils;

/** Key listener for the Credit Card Payment Dialog.
 */
final class CreditCardKeyPressListener extends java.awt.event.KeyAdapter {

	/** My dialog. */
	private CreditCardPaymentJDialog dialog;
	/**
	 * Holds only the dialog. Key presses go to
	 * CreditCardPaymentJDialog.privacyDetailsButtonKeyPressed.
	 */
	CreditCardKeyPressListener(CreditCardPaymentJDialog dialog) {
		this.dialog = dialog;
	}
	@Override
	public final void keyPressed(java.awt.event.KeyEvent event) {
		CreditCardPaymentJDialog.privacyDetailsButtonKeyPressed(dialog, event);
	}

}
