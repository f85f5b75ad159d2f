package com.britelio.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action events go to the communications dialog's save handler; nothing is checked or changed
 * here.
 */
final class CommunicationsManagerActionListener3 implements ActionListener {

    private CommunicationsManagerJDialog dialog;

    
    CommunicationsManagerActionListener3(CommunicationsManagerJDialog dialog) {
        this.dialog = dialog;
    }

    
    public final void actionPerformed(ActionEvent evt) {
        CommunicationsManagerJDialog.saveButtonActionPerformed(dialog, evt);
    }

}
