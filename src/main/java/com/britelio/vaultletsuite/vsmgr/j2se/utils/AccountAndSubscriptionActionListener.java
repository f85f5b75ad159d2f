/*
 * Relays action events to the owning AccountAndSubscriptionPaymentMgrJDialog's actionPerformed, so
 * all of the handling lives in the dialog.
 */
package com.britelio.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AccountAndSubscriptionActionListener implements ActionListener {

    private AccountAndSubscriptionPaymentMgrJDialog dialog;
    
    AccountAndSubscriptionActionListener(AccountAndSubscriptionPaymentMgrJDialog dialog) {
        this.dialog = dialog;
    }
    
    public final void actionPerformed(ActionEvent e) {
        // The event is passed on unchanged, and a null dialog here would throw a
        // NullPointerException.
        dialog.actionPerformed(e);
    }//ActionPerformed
    
}
