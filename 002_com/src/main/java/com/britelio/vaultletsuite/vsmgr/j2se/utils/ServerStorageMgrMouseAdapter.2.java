package com.britelio.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Forwards click, enter and exit to the unsuffixed handlers. The enter-exit adapters reach the B
 * and D variants instead.
 */
final class ServerStorageMgrMouseAdapter extends MouseAdapter {

    private ServerStorageMgrJDialog dialog;
    
    ServerStorageMgrMouseAdapter(ServerStorageMgrJDialog dialog) {
        this.dialog = dialog;
    }
    
    public final void mouseClicked(MouseEvent e) {
        dialog.mouseClicked(e);
    }//MouseClicked
    
    public final void mouseEntered(MouseEvent e) {
        dialog.mouseEntered(e);
    }//MouseEntered
    
    public final void mouseExited(MouseEvent e) {
        dialog.mouseExited(e);
    }//MouseExited
    
}
