package com.britelio.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Routes action events to the communications dialog's save handler, so each event fired triggers
 * exactly one save call.
 */
final class CommunicationsManagerActionListener1 implements ActionListener {

    private CommunicationsManagerJDialog dialog;

    
    CommunicationsManagerActionListener1(CommunicationsManagerJDialog dialog) {
        this.dialog = dialog;
    }

    
    public final void actionPerformed(ActionEvent evt) {
        dialog.saveJButtonActionPerformed(evt);
    }

}
