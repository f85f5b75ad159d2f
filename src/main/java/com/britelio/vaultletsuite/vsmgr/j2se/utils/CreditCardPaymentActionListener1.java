package com.britelio.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action events of the zip field go to the credit card dialog's zip handler, without filtering.
 */
final class CreditCardPaymentActionListener1 implements ActionListener {

    private CreditCardPaymentJDialog dialog;

    
    CreditCardPaymentActionListener1(CreditCardPaymentJDialog dialog) {
        this.dialog = dialog;
    }

    
    public final void actionPerformed(ActionEvent evt) {
        CreditCardPaymentJDialog.zipFieldActionPerformed(dialog, evt);
    }

}
