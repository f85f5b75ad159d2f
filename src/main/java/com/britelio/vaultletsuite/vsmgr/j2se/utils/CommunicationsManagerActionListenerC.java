package com.britelio.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action events of the Spanish radio mark the communications dialog dirty.
 */
final class CommunicationsManagerActionListenerC implements ActionListener {

    private CommunicationsManagerJDialog dialog;
    
    CommunicationsManagerActionListenerC(CommunicationsManagerJDialog dialog) {
        this.dialog = dialog;
    }
    
    public final void actionPerformed(ActionEvent e) {
        CommunicationsManagerJDialog.spanishRadioActionPerformed(dialog, e);
    }//ActionPerformed
    
}
