/*
 * Forwards key presses to the dialog's okayButtonKeyReleased, which therefore runs on key-down,
 * while release and typed events keep KeyAdapter's empty defaults.
 */
package com.britelio.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class GenericDriveLocatorKeyPressAdapterB extends KeyAdapter {

    private GenericDriveLocatorJDialog dialog;
    
    GenericDriveLocatorKeyPressAdapterB(GenericDriveLocatorJDialog dialog) {
        this.dialog = dialog;
    }
    
    public final void keyPressed(KeyEvent e) {
        dialog.okayButtonKeyReleased(e);
    }//KeyPressed
    
}
