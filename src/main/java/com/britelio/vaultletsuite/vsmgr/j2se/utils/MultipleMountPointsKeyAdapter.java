package com.britelio.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Every key press, of any key, is passed to the mount points dialog's okay key handler.
 */
final class MultipleMountPointsKeyAdapter extends KeyAdapter {

    private MultipleMountPointsJDialog dialog;

    
    MultipleMountPointsKeyAdapter(MultipleMountPointsJDialog dialog) {
        this.dialog = dialog;
    }

    
    public final void keyPressed(KeyEvent evt) {
        dialog.okayButtonKeyPressed(evt);
    }

}
