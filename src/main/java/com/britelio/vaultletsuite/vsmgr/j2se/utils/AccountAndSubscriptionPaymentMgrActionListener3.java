/*
 * Every action event goes unchanged to the payment dialog's cancel handler. The only state is the
 * dialog reference, which is set once at construction.
 */
package com.britelio.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AccountAndSubscriptionPaymentMgrActionListener3 implements ActionListener {

    private AccountAndSubscriptionPaymentMgrJDialog dialog;

    
    /**
     * The dialog must be non-null before the first event, because actionPerformed dereferences it.
     */
    AccountAndSubscriptionPaymentMgrActionListener3(AccountAndSubscriptionPaymentMgrJDialog dialog) {
        this.dialog = dialog;
    }

    
    public final void actionPerformed(ActionEvent evt) {
        dialog.cancelJButtonActionPerformed(evt);
    }

}
