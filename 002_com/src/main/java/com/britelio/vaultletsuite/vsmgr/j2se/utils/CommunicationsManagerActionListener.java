package com.britelio.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CommunicationsManagerActionListener implements ActionListener {
    
    private CommunicationsManagerJDialog dialog;
    
    CommunicationsManagerActionListener(CommunicationsManagerJDialog dialog) {
        this.dialog = dialog;
    }
    
    /**
     * Forwards each action event, with the dialog passed at construction, to that dialog's static
     * handler.
     */
    public final void actionPerformed(ActionEvent e) {
        CommunicationsManagerJDialog.handleAction(dialog, e);
    }
    
}
