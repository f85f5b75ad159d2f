/*
 * Each action event goes unchanged to the server storage dialog's close button handler.
 */
package com.britelio.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ServerStorageMgrActionListener4 implements ActionListener {

    private ServerStorageMgrJDialog dialog;

    
    ServerStorageMgrActionListener4(ServerStorageMgrJDialog dialog) {
        this.dialog = dialog;
    }

    
    /**
     * The dialog reference is fixed at construction and must be non-null when the first event
     * arrives.
     */
    public final void actionPerformed(ActionEvent evt) {
        dialog.closeButton_actionPerformed(evt);
    }

}
