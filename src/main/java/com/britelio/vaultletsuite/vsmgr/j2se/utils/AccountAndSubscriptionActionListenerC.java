/*
 * Relays action events to the dialog's actionPerformedC handler, so the dialog handles this source
 * apart from those sent to actionPerformed or actionPerformedD.
 */
package com.britelio.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AccountAndSubscriptionActionListenerC implements ActionListener {

    private AccountAndSubscriptionPaymentMgrJDialog dialog;
    
    AccountAndSubscriptionActionListenerC(AccountAndSubscriptionPaymentMgrJDialog dialog) {
        this.dialog = dialog;
    }
    
    public final void actionPerformed(ActionEvent e) {
        dialog.actionPerformedC(e);
    }//ActionPerformed
    
}
