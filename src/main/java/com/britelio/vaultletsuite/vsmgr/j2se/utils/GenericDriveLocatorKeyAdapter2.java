/*
 * Every key press on the drive locator dialog goes to the dialog method named
 * manualButtonKeyReleased.
 */
package com.britelio.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class GenericDriveLocatorKeyAdapter2 extends KeyAdapter {

    private GenericDriveLocatorJDialog dialog;

    
    GenericDriveLocatorKeyAdapter2(GenericDriveLocatorJDialog dialog) {
        this.dialog = dialog;
    }

    
    /**
     * The handler receives the pressed-key event itself, so any key checks it makes apply to
     * presses.
     */
    public final void keyPressed(KeyEvent evt) {
        dialog.manualButtonKeyReleased(evt);
    }

}
