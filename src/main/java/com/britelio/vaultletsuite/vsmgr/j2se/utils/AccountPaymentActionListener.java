/*
 * Forwards every action event, unchanged, to the payment dialog given at construction.
 */
package com.britelio.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.ActionEvent;

final class AccountPaymentActionListener implements
        java.awt.event.ActionListener {
    private AccountAndSubscriptionPaymentMgrJDialog dialog;

    AccountPaymentActionListener(AccountAndSubscriptionPaymentMgrJDialog dialog) {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent evt) {
        // A null dialog is not checked here, so it fails at the first event.
        dialog.jButtonActionPerformed(evt);
    }
}
