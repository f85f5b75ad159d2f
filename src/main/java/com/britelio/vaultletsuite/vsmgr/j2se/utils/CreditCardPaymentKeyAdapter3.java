/*
 * Every key press goes to the credit card dialog's static close key handler, with no filtering
 * here.
 */
package com.britelio.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class CreditCardPaymentKeyAdapter3 extends KeyAdapter {

    private CreditCardPaymentJDialog dialog;

    
    CreditCardPaymentKeyAdapter3(CreditCardPaymentJDialog dialog) {
        this.dialog = dialog;
    }

    
    /**
     * The dialog is passed as the first argument because the handler is static rather than an
     * instance method.
     */
    public final void keyPressed(KeyEvent evt) {
        CreditCardPaymentJDialog.closeButtonKeyPressed(dialog, evt);
    }

}
