/*
 * Every key press goes to the payment dialog's cancel key handler, which decides which keys
 * matter.
 */
package com.britelio.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class AccountAndSubscriptionPaymentMgrKeyAdapter2 extends KeyAdapter {

    private AccountAndSubscriptionPaymentMgrJDialog dialog;

    
    AccountAndSubscriptionPaymentMgrKeyAdapter2(AccountAndSubscriptionPaymentMgrJDialog dialog) {
        this.dialog = dialog;
    }

    
    /**
     * Only presses are overridden, so key releases and typed keys keep KeyAdapter's empty
     * defaults.
     */
    public final void keyPressed(KeyEvent evt) {
        dialog.cancelJButtonKeyPressed(evt);
    }

}
