package com.britelio.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards to actionPerformedB; actionPerformed and actionPerformedC are reached through the 2 and
 * C listeners.
 */
final class CreditCardPaymentActionListenerB implements ActionListener {

    private CreditCardPaymentJDialog dialog;
    
    CreditCardPaymentActionListenerB(CreditCardPaymentJDialog dialog) {
        this.dialog = dialog;
    }
    
    public final void actionPerformed(ActionEvent e) {
        dialog.actionPerformedB(e);
    }//ActionPerformed
    
}
