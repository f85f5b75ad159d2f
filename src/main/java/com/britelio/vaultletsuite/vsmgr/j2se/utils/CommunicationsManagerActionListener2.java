package com.britelio.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action events of the system-messages box mark the communications dialog dirty.
 */
final class CommunicationsManagerActionListener2 implements ActionListener {

    private CommunicationsManagerJDialog dialog;
    
    CommunicationsManagerActionListener2(CommunicationsManagerJDialog dialog) {
        this.dialog = dialog;
    }
    
    public final void actionPerformed(ActionEvent e) {
        CommunicationsManagerJDialog.systemMsgsCheckBoxActionPerformed(dialog, e);
    }//ActionPerformed
    
}
