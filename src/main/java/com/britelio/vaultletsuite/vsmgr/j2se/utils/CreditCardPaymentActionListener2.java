package com.britelio.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards actions of the second street field to the dialog's street2 handler.
 */
final class CreditCardPaymentActionListener2 implements ActionListener {

    private CreditCardPaymentJDialog dialog;
    
    CreditCardPaymentActionListener2(CreditCardPaymentJDialog dialog) {
        this.dialog = dialog;
    }
    
    public final void actionPerformed(ActionEvent e) {
        CreditCardPaymentJDialog.street2FieldActionPerformed(dialog, e);
    }//ActionPerformed
    
}
