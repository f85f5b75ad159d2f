package com.britelio.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Reaches the dialog's unsuffixed actionPerformed; the B and C listeners reach actionPerformedB
 * and actionPerformedC.
 */
final class CommunicationsManagerActionListener2 implements ActionListener {

    private CommunicationsManagerJDialog dialog;
    
    CommunicationsManagerActionListener2(CommunicationsManagerJDialog dialog) {
        this.dialog = dialog;
    }
    
    public final void actionPerformed(ActionEvent e) {
        dialog.actionPerformed(e);
    }//ActionPerformed
    
}
