/*
 * Forwards hover entry and exit to the dialog's deleteRadio_mouseEntered and
 * deleteRadio_mouseExited, while clicks, presses and releases keep MouseAdapter's empty defaults
 * and trigger nothing here.
 */
package com.britelio.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ServerStorageMgrMouseEnterExitAdapter extends MouseAdapter {

    private ServerStorageMgrJDialog dialog;
    
    ServerStorageMgrMouseEnterExitAdapter(ServerStorageMgrJDialog dialog) {
        this.dialog = dialog;
    }
    
    public final void mouseEntered(MouseEvent e) {
        dialog.deleteRadio_mouseEntered(e);
    }//MouseEntered
    
    public final void mouseExited(MouseEvent e) {
        dialog.deleteRadio_mouseExited(e);
    }//MouseExited
    
}
