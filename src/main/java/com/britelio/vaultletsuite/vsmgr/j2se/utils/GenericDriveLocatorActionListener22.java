/*
 * Each action event triggers the drive locator dialog's manual-selection handler.
 */
package com.britelio.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class GenericDriveLocatorActionListener22 implements ActionListener {

    private GenericDriveLocatorJDialog dialog;

    
    GenericDriveLocatorActionListener22(GenericDriveLocatorJDialog dialog) {
        this.dialog = dialog;
    }

    
    /**
     * The event is dropped because the handler takes no arguments, so its source and command never
     * reach the dialog.
     */
    public final void actionPerformed(ActionEvent evt) {
        dialog.manualButtonActionPerformed();
    }

}
