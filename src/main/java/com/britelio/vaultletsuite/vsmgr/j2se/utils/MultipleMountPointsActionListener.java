/*
 * Relays every action event to the mount-points dialog's okay handler, fixed to the dialog given
 * at construction.
 */
package com.britelio.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards every action to the dialog's okay handler.
 */
final class MultipleMountPointsActionListener implements ActionListener {

    private MultipleMountPointsJDialog dialog;
    
    MultipleMountPointsActionListener(MultipleMountPointsJDialog dialog) {
        this.dialog = dialog;
    }
    
    public final void actionPerformed(ActionEvent e) {
        // Called on the dialog itself, passing the event unchanged.
        dialog.okayButtonActionPerformed(e);
    }//ActionPerformed
    
}
