/*
 * Forwards hover entry and exit to the dialog's archiveRadio_mouseEntered and
 * archiveRadio_mouseExited, while clicks, presses and releases keep MouseAdapter's empty defaults
 * and trigger nothing here.
 */
package com.britelio.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ServerStorageMgrMouseEnterExitAdapterB extends MouseAdapter {

    private ServerStorageMgrJDialog dialog;
    
    ServerStorageMgrMouseEnterExitAdapterB(ServerStorageMgrJDialog dialog) {
        this.dialog = dialog;
    }
    
    public final void mouseEntered(MouseEvent e) {
        dialog.archiveRadio_mouseEntered(e);
    }//MouseEntered
    
    public final void mouseExited(MouseEvent e) {
        dialog.archiveRadio_mouseExited(e);
    }//MouseExited
    
}
