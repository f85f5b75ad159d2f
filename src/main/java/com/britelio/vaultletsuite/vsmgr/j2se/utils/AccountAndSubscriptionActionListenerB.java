/*
 * Relays action events to the dialog's actionPerformedD handler, one of several listeners the
 * dialog uses to tell its event sources apart.
 */
package com.britelio.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AccountAndSubscriptionActionListenerB implements ActionListener {

    private AccountAndSubscriptionPaymentMgrJDialog dialog;
    
    AccountAndSubscriptionActionListenerB(AccountAndSubscriptionPaymentMgrJDialog dialog) {
        this.dialog = dialog;
    }
    
    public final void actionPerformed(ActionEvent e) {
        dialog.actionPerformedD(e);
    }//ActionPerformed
    
}
