/*
 * Forwards each key press to the mount points dialog's cancelButtonKeyPressed; other key events
 * fall through to KeyAdapter's empty defaults.
 */
package com.britelio.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class MultipleMountPointsKeyListener extends KeyAdapter {
    
    private MultipleMountPointsJDialog dialog;
    
    MultipleMountPointsKeyListener(MultipleMountPointsJDialog dialog) {
        super();
        this.dialog = dialog;
    }
    
    @Override
    public final void keyPressed(KeyEvent e) {
        dialog.cancelButtonKeyPressed(e);
    }
    
}
