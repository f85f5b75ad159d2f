package com.britelio.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Routes to actionPerformedB, so a source registered here never reaches the dialog's plain
 * actionPerformed.
 */
final class CommunicationsManagerActionListenerB implements ActionListener{

    private CommunicationsManagerJDialog dialog;
    
    CommunicationsManagerActionListenerB(CommunicationsManagerJDialog dialog) {
        this.dialog = dialog;
    }//Constructor
    
    public final void actionPerformed(ActionEvent e) {
        dialog.actionPerformedB(e);
    }//ActionPerformed
    
}
