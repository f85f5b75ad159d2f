/*
 * Forwards action events to a static handler of CommunicationsManagerJDialog, together with the
 * dialog given at construction.
 */
package com.britelio.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action events of the special-delivery radio mark the communications dialog dirty.
 */
final class CommunicationsManagerActionListener1 implements ActionListener {

    private CommunicationsManagerJDialog dialog;

    
    CommunicationsManagerActionListener1(CommunicationsManagerJDialog dialog) {
        this.dialog = dialog;
    }

    
    public final void actionPerformed(ActionEvent evt) {
        // Because the handler is static, the dialog is passed in explicitly, and the event goes
        // through unchanged.
        CommunicationsManagerJDialog.specialDeliveryRadioActionPerformed(dialog, evt);
    }

}
