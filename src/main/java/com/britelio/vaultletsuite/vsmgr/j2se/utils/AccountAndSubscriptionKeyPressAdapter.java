/*
 * Passes key-press events to the dialog's keyPressed method, while typed and released keys keep
 * KeyAdapter's empty defaults and are ignored here.
 */
package com.britelio.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class AccountAndSubscriptionKeyPressAdapter extends KeyAdapter {

    private AccountAndSubscriptionPaymentMgrJDialog dialog;
    
    AccountAndSubscriptionKeyPressAdapter(AccountAndSubscriptionPaymentMgrJDialog dialog) {
        this.dialog = dialog;
    }
    
    public final void keyPressed(KeyEvent e) {
        dialog.keyPressed(e);
    }//KeyPressed
    
}
