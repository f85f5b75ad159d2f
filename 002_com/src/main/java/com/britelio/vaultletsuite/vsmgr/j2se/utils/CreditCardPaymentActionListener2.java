package com.britelio.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards actions to the dialog's plain actionPerformed; the B and C listeners reach other
 * handlers.
 */
final class CreditCardPaymentActionListener2 implements ActionListener {

    private CreditCardPaymentJDialog dialog;
    
    CreditCardPaymentActionListener2(CreditCardPaymentJDialog dialog) {
        this.dialog = dialog;
    }
    
    public final void actionPerformed(ActionEvent e) {
        dialog.actionPerformed(e);
    }//ActionPerformed
    
}
