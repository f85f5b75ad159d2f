package com.britelio.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action events go to the mount points dialog's OK handler; key presses reach okJButtonKeyPressed
 * through MultipleMountPointsKeyAdapter instead.
 */
final class MultipleMountPointsActionListener2 implements ActionListener {

    private MultipleMountPointsJDialog dialog;

    
    MultipleMountPointsActionListener2(MultipleMountPointsJDialog dialog) {
        this.dialog = dialog;
    }

    
    public final void actionPerformed(ActionEvent evt) {
        dialog.okJButtonActionPerformed(evt);
    }

}
