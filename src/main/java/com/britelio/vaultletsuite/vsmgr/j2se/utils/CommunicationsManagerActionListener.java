package com.britelio.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CommunicationsManagerActionListener implements ActionListener {
    
    private CommunicationsManagerJDialog dialog;
    
    CommunicationsManagerActionListener(CommunicationsManagerJDialog dialog) {
        this.dialog = dialog;
    }
    
    /**
     * Forwards each action on the user-messages box to the dialog, which marks itself dirty.
     */
    public final void actionPerformed(ActionEvent e) {
        CommunicationsManagerJDialog.userMsgsCheckBoxActionPerformed(dialog, e);
    }
    
}
