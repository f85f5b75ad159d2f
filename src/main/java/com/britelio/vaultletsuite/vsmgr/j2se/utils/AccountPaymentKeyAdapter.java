/*
 * Passes each key press unchanged to the dialog; released and typed keys keep KeyAdapter's empty
 * handlers.
 */
package com.britelio.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.KeyEvent;

final class AccountPaymentKeyAdapter extends java.awt.event.KeyAdapter {
    private AccountAndSubscriptionPaymentMgrJDialog dialog;

    AccountPaymentKeyAdapter(AccountAndSubscriptionPaymentMgrJDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void keyPressed(KeyEvent evt) {
        // A null dialog fails here at the first key press.
        dialog.jTestKeyPressed(evt);
    }
}
