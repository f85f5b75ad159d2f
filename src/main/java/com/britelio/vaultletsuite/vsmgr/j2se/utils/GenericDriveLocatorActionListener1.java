/*
 * Each action event triggers the drive locator dialog's cancel handler.
 */
package com.britelio.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class GenericDriveLocatorActionListener1 implements ActionListener {

    private GenericDriveLocatorJDialog dialog;

    
    GenericDriveLocatorActionListener1(GenericDriveLocatorJDialog dialog) {
        this.dialog = dialog;
    }

    
    /**
     * The event is dropped because the cancel handler takes no arguments, so its source and
     * command never reach the dialog.
     */
    public final void actionPerformed(ActionEvent evt) {
        dialog.cancelButtonActionPerformed();
    }

}
