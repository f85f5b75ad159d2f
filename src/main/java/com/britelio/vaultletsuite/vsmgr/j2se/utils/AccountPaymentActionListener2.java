/*
 * Adapts action events to the payment dialog: each event goes, together with the dialog given at
 * construction, to that dialog's static handleAction method.
 */
package com.britelio.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AccountPaymentActionListener2 implements ActionListener {
    
    private AccountAndSubscriptionPaymentMgrJDialog dialog;
    
    AccountPaymentActionListener2(AccountAndSubscriptionPaymentMgrJDialog dialog) {
        this.dialog = dialog;
    }
    
    public final void actionPerformed(ActionEvent e) {
        AccountAndSubscriptionPaymentMgrJDialog.handleAction(dialog, e);
    }
    
}
