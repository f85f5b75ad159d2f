package com.britelio.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Handles actions for close; key presses reach a different method through
 * CommunicationsManagerKeyAdapter.
 */
final class CommunicationsManagerActionListener22 implements ActionListener {

    private CommunicationsManagerJDialog dialog;

    
    CommunicationsManagerActionListener22(CommunicationsManagerJDialog dialog) {
        this.dialog = dialog;
    }

    
    public final void actionPerformed(ActionEvent evt) {
        dialog.closeJButtonActionPerformed(evt);
    }

}
