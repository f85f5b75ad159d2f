/*
 * Turns any action event into a call to the dialog's selectRoamingWithArchives, and since the
 * event is discarded, every trigger has the same effect.
 */
package com.britelio.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class GenericDriveLocatorActionListener3 implements ActionListener {

    private GenericDriveLocatorJDialog dialog;
    
    GenericDriveLocatorActionListener3(GenericDriveLocatorJDialog dialog) {
        this.dialog = dialog;
    }
    
    public final void actionPerformed(ActionEvent e) {
        dialog.selectRoamingWithArchives();
    }//ActionPerformed
    
}
