package com.britelio.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Routes each action event to the credit card dialog's security code handler without filtering.
 */
final class CreditCardPaymentActionListener3 implements ActionListener {

    private CreditCardPaymentJDialog dialog;

    
    CreditCardPaymentActionListener3(CreditCardPaymentJDialog dialog) {
        this.dialog = dialog;
    }

    
    public final void actionPerformed(ActionEvent evt) {
        CreditCardPaymentJDialog.securityCodeFieldActionPerformed(dialog, evt);
    }

}
