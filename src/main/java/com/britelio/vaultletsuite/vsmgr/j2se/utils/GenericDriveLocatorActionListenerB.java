/*
 * Turns any action event into a call to selectPortableDrives on the dialog, ignoring the event's
 * source, command and modifiers.
 */
package com.britelio.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class GenericDriveLocatorActionListenerB implements ActionListener {

    private GenericDriveLocatorJDialog dialog;
    
    GenericDriveLocatorActionListenerB(GenericDriveLocatorJDialog dialog) {
        this.dialog = dialog;
    }
    
    public final void actionPerformed(ActionEvent e) {
        dialog.selectPortableDrives();
    }//ActionPerformed
    
}
