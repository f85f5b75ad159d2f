package com.britelio.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Forwards click, enter and exit to the dialog's period info label handlers. Mouse press and
 * release are left as empty defaults.
 */
final class CreditCardPaymentMouseAdapter extends MouseAdapter {

    private CreditCardPaymentJDialog dialog;
    
    CreditCardPaymentMouseAdapter(CreditCardPaymentJDialog dialog) {
        this.dialog = dialog;
    }
    
    public final void mouseClicked(MouseEvent e) {
        CreditCardPaymentJDialog.periodInfoLabelMouseClicked(dialog, e);
    }//MouseClicked
    
    public final void mouseEntered(MouseEvent e) {
        CreditCardPaymentJDialog.periodInfoLabelMouseEntered(dialog, e);
    }//MouseEntered
    
    public final void mouseExited(MouseEvent e) {
        CreditCardPaymentJDialog.periodInfoLabelMouseExited(dialog, e);
    }//MouseExited
    
}
