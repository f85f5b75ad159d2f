package com.britelio.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action events go to the credit card dialog's close handler, not its OK handler, without
 * filtering.
 */
final class CreditCardPaymentActionListener1 implements ActionListener {

    private CreditCardPaymentJDialog dialog;

    
    CreditCardPaymentActionListener1(CreditCardPaymentJDialog dialog) {
        this.dialog = dialog;
    }

    
    public final void actionPerformed(ActionEvent evt) {
        dialog.closeJButtonActionPerformed(evt);
    }

}
