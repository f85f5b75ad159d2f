/*
 * Relays each action event to the payment dialog it was built with, through its close handler.
 */
package com.britelio.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards to the dialog's close handler.
 */
final class CreditCardPaymentActionListenerB implements ActionListener {

    private CreditCardPaymentJDialog dialog;
    
    CreditCardPaymentActionListenerB(CreditCardPaymentJDialog dialog) {
        this.dialog = dialog;
    }
    
    public final void actionPerformed(ActionEvent e) {
        // The handler is static, so the stored dialog goes in as an argument beside the event.
        CreditCardPaymentJDialog.closeButtonActionPerformed(dialog, e);
    }//ActionPerformed
    
}
