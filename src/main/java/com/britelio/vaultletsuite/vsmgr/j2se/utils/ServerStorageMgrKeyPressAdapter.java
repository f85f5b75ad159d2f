/*
 * Forwards key presses to the dialog's okButton_keyPressed, while typed and released keys keep
 * KeyAdapter's empty defaults and do nothing.
 */
package com.britelio.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class ServerStorageMgrKeyPressAdapter extends KeyAdapter {

    private ServerStorageMgrJDialog dialog;
    
    ServerStorageMgrKeyPressAdapter(ServerStorageMgrJDialog dialog) {
        this.dialog = dialog;
    }
    
    public final void keyPressed(KeyEvent e) {
        dialog.okButton_keyPressed(e);
    }//KeyPressed
    
}
