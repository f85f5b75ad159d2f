/*
 * Each action event switches the drive locator dialog to its transient caching selection.
 */
package com.britelio.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class GenericDriveLocatorActionListener32 implements ActionListener {

    private GenericDriveLocatorJDialog dialog;

    
    GenericDriveLocatorActionListener32(GenericDriveLocatorJDialog dialog) {
        this.dialog = dialog;
    }

    
    /**
     * The event is dropped because selectTransientCaching takes no arguments and cannot tell which
     * component fired.
     */
    public final void actionPerformed(ActionEvent evt) {
        dialog.selectTransientCaching();
    }

}
