/*
 * Routes every action event to the drive locator dialog's okayButtonActionPerformed; the event
 * object itself is not passed on.
 */
package com.britelio.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class GenericDriveLocatorActionListener implements ActionListener {
    
    private GenericDriveLocatorJDialog dialog;
    
    GenericDriveLocatorActionListener(GenericDriveLocatorJDialog dialog) {
        this.dialog = dialog;
    }
    
    public final void actionPerformed(ActionEvent e) {
        dialog.okayButtonActionPerformed();
    }
    
}
