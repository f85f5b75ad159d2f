/*
 * Routes key presses to CreditCardPaymentJDialog's static submitButtonKeyPressed with the dialog
 * as its first argument, and leaves released and typed keys as empty defaults.
 */
package com.britelio.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class CreditCardPaymentKeyPressAdapter extends KeyAdapter {

    private CreditCardPaymentJDialog dialog;
    
    CreditCardPaymentKeyPressAdapter(CreditCardPaymentJDialog dialog) {
        this.dialog = dialog;
    }
    
    public final void keyPressed(KeyEvent e) {
        CreditCardPaymentJDialog.submitButtonKeyPressed(dialog, e);
    }//KeyPressed
    
}
