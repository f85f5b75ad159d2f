/*
 * Maps any action event to the dialog's selectRoamingNoArchives, and because the event is
 * discarded, the call is the same whatever triggered it.
 */
package com.britelio.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class GenericDriveLocatorActionListenerC implements ActionListener {

    private GenericDriveLocatorJDialog dialog;
    
    GenericDriveLocatorActionListenerC(GenericDriveLocatorJDialog dialog) {
        this.dialog = dialog;
    }
    
    public final void actionPerformed(ActionEvent e) {
        dialog.selectRoamingNoArchives();
    }//ActionPerformed
    
}
