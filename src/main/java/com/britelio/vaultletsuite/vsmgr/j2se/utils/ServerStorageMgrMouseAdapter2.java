/*
 * Passes clicks, entering and leaving to the server storage dialog's three archive label handlers,
 * one handler for each kind.
 */
package com.britelio.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ServerStorageMgrMouseAdapter2 extends MouseAdapter {

    private ServerStorageMgrJDialog dialog;

    
    ServerStorageMgrMouseAdapter2(ServerStorageMgrJDialog dialog) {
        this.dialog = dialog;
    }

    
    /**
     * Each handler gets the original event, so the dialog can read its source and position.
     */
    public final void mouseClicked(MouseEvent evt) {
        dialog.archiveLabel_mouseClicked(evt);
    }

    
    public final void mouseEntered(MouseEvent evt) {
        dialog.archiveLabel_mouseEntered(evt);
    }

    
    public final void mouseExited(MouseEvent evt) {
        dialog.archiveLabel_mouseExited(evt);
    }

}
