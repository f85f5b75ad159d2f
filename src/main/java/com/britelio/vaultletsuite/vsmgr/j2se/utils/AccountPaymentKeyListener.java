/*
 * Key listener that forwards every key press, along with the dialog it was built with, to
 * AccountAndSubscriptionPaymentMgrJDialog.access$900.
 */
package com.britelio.vaultletsuite.vsmgr.j2se.utils;

final class AccountPaymentKeyListener extends java.awt.event.KeyAdapter {
	private AccountAndSubscriptionPaymentMgrJDialog dialog;

	AccountPaymentKeyListener(AccountAndSubscriptionPaymentMgrJDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void keyPressed(java.awt.event.KeyEvent event) {
		AccountAndSubscriptionPaymentMgrJDialog.access$900(dialog, event);
	}
}
