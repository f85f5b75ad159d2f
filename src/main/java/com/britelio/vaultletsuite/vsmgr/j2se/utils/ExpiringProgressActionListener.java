/*
 * Turns every action event from its source into a cancel request on the one progress dialog passed
 * to the constructor.
 */
package com.britelio.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards every action to the dialog's cancel handler.
 */
final class ExpiringProgressActionListener implements ActionListener {

    private ExpiringProgressWithMessageDialog dialog;
    
    ExpiringProgressActionListener(ExpiringProgressWithMessageDialog dialog) {
        this.dialog = dialog;
    }
    
    public final void actionPerformed(ActionEvent e) {
        // The event goes through unchanged to the static handler, with the held dialog as its
        // target.
        ExpiringProgressWithMessageDialog.handleCancelAction(dialog, e);
    }//ActionPerformed
    
}
