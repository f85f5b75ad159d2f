/*
 * Holds the credit card dialog but takes no action on any key event. keyReleased has an empty
 * body, and every other KeyAdapter method keeps its empty default.
 */
package com.britelio.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class CreditCardPaymentKeyAdapter2 extends KeyAdapter {

    private CreditCardPaymentJDialog dialog;

    
    CreditCardPaymentKeyAdapter2(CreditCardPaymentJDialog dialog) {
        this.dialog = dialog;
    }

    
    public final void keyReleased(KeyEvent evt) {
        // Intentionally does nothing on key release
    }

}
