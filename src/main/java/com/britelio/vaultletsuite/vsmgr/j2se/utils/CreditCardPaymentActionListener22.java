package com.britelio.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Routes each action event to the credit card dialog's first street handler with no filtering
 * here.
 */
final class CreditCardPaymentActionListener22 implements ActionListener {

    private CreditCardPaymentJDialog dialog;

    
    CreditCardPaymentActionListener22(CreditCardPaymentJDialog dialog) {
        this.dialog = dialog;
    }

    
    public final void actionPerformed(ActionEvent evt) {
        CreditCardPaymentJDialog.street1FieldActionPerformed(dialog, evt);
    }

}
