/*
 * Every key press goes to the server storage dialog's close button key handler, without filtering.
 */
package com.britelio.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class ServerStorageMgrKeyAdapter extends KeyAdapter {

    private ServerStorageMgrJDialog dialog;

    
    ServerStorageMgrKeyAdapter(ServerStorageMgrJDialog dialog) {
        this.dialog = dialog;
    }

    
    /**
     * Only presses are overridden, so key releases and typed keys keep KeyAdapter's empty
     * defaults.
     */
    public final void keyPressed(KeyEvent evt) {
        dialog.closeButton_keyPressed(evt);
    }

}
