/*
 * Each action event goes unchanged to the server storage dialog's handler for its manual radio
 * option.
 */
package com.britelio.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ServerStorageMgrActionListener3 implements ActionListener {

    private ServerStorageMgrJDialog dialog;

    
    ServerStorageMgrActionListener3(ServerStorageMgrJDialog dialog) {
        this.dialog = dialog;
    }

    
    /**
     * The dialog reference is fixed at construction and must be non-null when the first event
     * arrives.
     */
    public final void actionPerformed(ActionEvent evt) {
        dialog.manualRadio_actionPerformed(evt);
    }

}
