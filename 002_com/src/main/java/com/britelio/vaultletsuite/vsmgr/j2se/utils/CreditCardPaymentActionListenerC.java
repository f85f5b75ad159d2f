package com.britelio.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards to actionPerformedC, which is separate from the handlers behind the 2 and B listeners.
 */
final class CreditCardPaymentActionListenerC implements ActionListener {

    private CreditCardPaymentJDialog dialog;
    
    CreditCardPaymentActionListenerC(CreditCardPaymentJDialog dialog) {
        this.dialog = dialog;
    }
    
    public final void actionPerformed(ActionEvent e) {
        dialog.actionPerformedC(e);
    }//ActionPerformed
    
}
