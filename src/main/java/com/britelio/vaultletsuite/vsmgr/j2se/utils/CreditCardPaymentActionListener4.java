package com.britelio.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Routes each action event to the credit card dialog's card number handler.
 */
final class CreditCardPaymentActionListener4 implements ActionListener {

    private CreditCardPaymentJDialog dialog;

    
    CreditCardPaymentActionListener4(CreditCardPaymentJDialog dialog) {
        this.dialog = dialog;
    }

    
    public final void actionPerformed(ActionEvent evt) {
        CreditCardPaymentJDialog.cardNumberFieldActionPerformed(dialog, evt);
    }

}
