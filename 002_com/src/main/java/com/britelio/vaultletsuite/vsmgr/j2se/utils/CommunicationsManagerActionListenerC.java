package com.britelio.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards to actionPerformedC. CommunicationsManagerJDialog also receives actions through the 2
 * and B listeners.
 */
final class CommunicationsManagerActionListenerC implements ActionListener {

    private CommunicationsManagerJDialog dialog;
    
    CommunicationsManagerActionListenerC(CommunicationsManagerJDialog dialog) {
        this.dialog = dialog;
    }
    
    public final void actionPerformed(ActionEvent e) {
        dialog.actionPerformedC(e);
    }//ActionPerformed
    
}
