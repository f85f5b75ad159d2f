/*
 * Forwards key-release events, along with the dialog given at construction, to the dialog's static
 * access$300 method.
 */
package com.britelio.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class AccountPaymentKeyReleaseHandler extends KeyAdapter {
	private AccountAndSubscriptionPaymentMgrJDialog accountPaymentDialog;
	AccountPaymentKeyReleaseHandler(AccountAndSubscriptionPaymentMgrJDialog dlog) {
		this.accountPaymentDialog = dlog;
	}
	/**
	 * Presses and typed keys keep KeyAdapter's empty defaults and are ignored.
	 */
	@Override
	public final void keyReleased(KeyEvent e) {
		AccountAndSubscriptionPaymentMgrJDialog.access$300(this.accountPaymentDialog,
				e);
	}
}
