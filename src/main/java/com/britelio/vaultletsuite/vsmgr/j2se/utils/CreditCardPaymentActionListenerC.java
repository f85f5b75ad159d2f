/*
 * Relays each action event to the payment dialog's city handler, bound to one dialog at
 * construction.
 */
package com.britelio.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards to the dialog's city handler.
 */
final class CreditCardPaymentActionListenerC implements ActionListener {

    private CreditCardPaymentJDialog dialog;
    
    CreditCardPaymentActionListenerC(CreditCardPaymentJDialog dialog) {
        this.dialog = dialog;
    }
    
    public final void actionPerformed(ActionEvent e) {
        // Static handler call: the stored dialog is passed explicitly, with the event unchanged.
        CreditCardPaymentJDialog.cityFieldActionPerformed(dialog, e);
    }//ActionPerformed
    
}
