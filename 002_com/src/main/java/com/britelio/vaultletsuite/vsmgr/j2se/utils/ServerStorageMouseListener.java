package com.britelio.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Clicks, entries and exits reach three separate static handlers on the dialog; other mouse events
 * keep MouseAdapter's empty defaults.
 */
final class ServerStorageMouseListener extends MouseAdapter {
    
    private ServerStorageMgrJDialog dialog;
    
    ServerStorageMouseListener(ServerStorageMgrJDialog dialog) {
        super();
        this.dialog = dialog;
    }
    
    @Override
    public final void mouseClicked(MouseEvent e) {
        ServerStorageMgrJDialog.handleMouseClick(dialog, e);
    }
    
    @Override
    public final void mouseEntered(MouseEvent e) {
        ServerStorageMgrJDialog.handleMouseEnter(dialog, e);
    }
    
    @Override
    public final void mouseExited(MouseEvent e) {
        ServerStorageMgrJDialog.handleMouseExit(dialog, e);
    }

}
