package com.britelio.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action events of the English radio mark the communications dialog dirty.
 */
final class CommunicationsManagerActionListenerB implements ActionListener{

    private CommunicationsManagerJDialog dialog;
    
    CommunicationsManagerActionListenerB(CommunicationsManagerJDialog dialog) {
        this.dialog = dialog;
    }//Constructor
    
    public final void actionPerformed(ActionEvent e) {
        CommunicationsManagerJDialog.englishRadioActionPerformed(dialog, e);
    }//ActionPerformed
    
}
