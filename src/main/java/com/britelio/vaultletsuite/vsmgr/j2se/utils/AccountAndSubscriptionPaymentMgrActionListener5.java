/*
 * Every action event goes unchanged to the payment dialog's handler for applying a scheduled
 * payment, held from construction.
 */
package com.britelio.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AccountAndSubscriptionPaymentMgrActionListener5 implements ActionListener {

    private AccountAndSubscriptionPaymentMgrJDialog dialog;

    
    AccountAndSubscriptionPaymentMgrActionListener5(AccountAndSubscriptionPaymentMgrJDialog dialog) {
        this.dialog = dialog;
    }

    
    /**
     * The same event object is passed through, so the handler sees its original source and
     * command.
     */
    public final void actionPerformed(ActionEvent evt) {
        dialog.applyScheduledPaymentJButtonActionPerformed(evt);
    }

}
