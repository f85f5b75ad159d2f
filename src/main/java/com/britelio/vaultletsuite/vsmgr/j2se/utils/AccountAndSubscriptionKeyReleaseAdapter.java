/*
 * Passes key-release events to the dialog's keyReleased method, while pressed and typed keys keep
 * KeyAdapter's empty defaults and do nothing here.
 */
package com.britelio.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class AccountAndSubscriptionKeyReleaseAdapter extends KeyAdapter {

    private AccountAndSubscriptionPaymentMgrJDialog dialog;
    
    AccountAndSubscriptionKeyReleaseAdapter(AccountAndSubscriptionPaymentMgrJDialog dialog) {
        this.dialog = dialog;
    }
    
    public final void keyReleased(KeyEvent e) {
        dialog.keyReleased(e);
    }//KeyReleased
    
}
