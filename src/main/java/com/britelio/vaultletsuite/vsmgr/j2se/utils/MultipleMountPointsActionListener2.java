package com.britelio.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action events go to the mount points dialog's cancel handler; key presses reach
 * cancelButtonKeyPressed through MultipleMountPointsKeyListener instead.
 */
final class MultipleMountPointsActionListener2 implements ActionListener {

    private MultipleMountPointsJDialog dialog;

    
    MultipleMountPointsActionListener2(MultipleMountPointsJDialog dialog) {
        this.dialog = dialog;
    }

    
    public final void actionPerformed(ActionEvent evt) {
        dialog.cancelButtonActionPerformed(evt);
    }

}
