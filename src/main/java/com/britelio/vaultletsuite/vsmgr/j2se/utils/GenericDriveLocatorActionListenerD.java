/*
 * Maps any action event to the dialog's selectNoRemovableDrives, dropping the event so that the
 * selection does not depend on its source or modifiers.
 */
package com.britelio.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class GenericDriveLocatorActionListenerD implements ActionListener {

    private GenericDriveLocatorJDialog dialog;
    
    GenericDriveLocatorActionListenerD(GenericDriveLocatorJDialog dialog) {
        this.dialog = dialog;
    }
    
    public final void actionPerformed(ActionEvent e) {
        dialog.selectNoRemovableDrives();
    }//ActionPerformed
    
}
