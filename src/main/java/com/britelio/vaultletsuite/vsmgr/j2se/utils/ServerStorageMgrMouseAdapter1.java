/*
 * Passes only hover events to the server storage dialog's manual radio handlers. Entering and
 * leaving each have their own handler.
 */
package com.britelio.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ServerStorageMgrMouseAdapter1 extends MouseAdapter {

    private ServerStorageMgrJDialog dialog;

    
    ServerStorageMgrMouseAdapter1(ServerStorageMgrJDialog dialog) {
        this.dialog = dialog;
    }

    
    /**
     * Clicks are not overridden, so they keep MouseAdapter's empty default and reach nothing
     * through this adapter.
     */
    public final void mouseEntered(MouseEvent evt) {
        dialog.manualRadio_mouseEntered(evt);
    }

    
    public final void mouseExited(MouseEvent evt) {
        dialog.manualRadio_mouseExited(evt);
    }

}
