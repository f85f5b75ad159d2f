/*
 * Forwards key presses, not releases, to the dialog's autoScanButtonKeyReleased, so that handler
 * runs as soon as a key goes down.
 */
package com.britelio.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class GenericDriveLocatorKeyAdapter extends KeyAdapter {

    private GenericDriveLocatorJDialog dialog;
    
    GenericDriveLocatorKeyAdapter(GenericDriveLocatorJDialog dialog) {
        this.dialog = dialog;
    }
    
    public final void keyPressed(KeyEvent e) {
        dialog.autoScanButtonKeyReleased(e);
    }//KeyPressed
    
}
