package com.britelio.vaultletsuite.vsmgr.j2se.utils;

/** Mouse listener for the credit card payment dialog. */
final class CreditCardMouseListener extends java.awt.event.MouseAdapter {

	/** My dialog. */
	private CreditCardPaymentJDialog dialog;

	/**
	 * All mouse events, clicks included, end in empty methods, so this listener never acts.
	 */
	CreditCardMouseListener(CreditCardPaymentJDialog dialog) {
		this.dialog = dialog;
	}

	/** Ignores mouse clicks.
	 *
	 * @param event Information about the event.
	 */
	@Override
	public final void mouseClicked(java.awt.event.MouseEvent event) {
	}

}
