package com.britelio.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Forwards every key press to the credit card dialog's period details key handler, which acts on
 * Enter.
 */
final class CreditCardPaymentKeyAdapter1 extends KeyAdapter {

    private CreditCardPaymentJDialog dialog;

    
    CreditCardPaymentKeyAdapter1(CreditCardPaymentJDialog dialog) {
        this.dialog = dialog;
    }

    
    public final void keyPressed(KeyEvent evt) {
        CreditCardPaymentJDialog.periodDetailsButtonKeyPressed(dialog, evt);
    }

}
