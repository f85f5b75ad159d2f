/*
 * Connects an action source to a static CommunicationsManagerJDialog handler, carrying the dialog
 * reference given to the constructor.
 */
package com.britelio.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action events of the blog-news box mark the communications dialog dirty.
 */
final class CommunicationsManagerActionListener22 implements ActionListener {

    private CommunicationsManagerJDialog dialog;

    
    CommunicationsManagerActionListener22(CommunicationsManagerJDialog dialog) {
        this.dialog = dialog;
    }

    
    public final void actionPerformed(ActionEvent evt) {
        // The stored dialog is the static handler's first argument, and the event is passed on as
        // received.
        CommunicationsManagerJDialog.blogNewsCheckBoxActionPerformed(dialog, evt);
    }

}
