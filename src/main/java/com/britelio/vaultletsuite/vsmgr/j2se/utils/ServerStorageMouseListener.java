/*
 * Forwards clicks, enters and exits on the component it is attached to into the storage dialog's
 * three deleteLabel handlers; presses, releases and other mouse events keep MouseAdapter's empty
 * defaults.
 */
package com.britelio.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ServerStorageMouseListener extends MouseAdapter {
    
    private ServerStorageMgrJDialog dialog;
    
    ServerStorageMouseListener(ServerStorageMgrJDialog dialog) {
        super();
        this.dialog = dialog;
    }
    
    @Override
    public final void mouseClicked(MouseEvent e) {
        dialog.deleteLabel_mouseClicked(e);
    }
    
    @Override
    public final void mouseEntered(MouseEvent e) {
        dialog.deleteLabel_mouseEntered(e);
    }
    
    @Override
    public final void mouseExited(MouseEvent e) {
        dialog.deleteLabel_mouseExited(e);
    }

}
