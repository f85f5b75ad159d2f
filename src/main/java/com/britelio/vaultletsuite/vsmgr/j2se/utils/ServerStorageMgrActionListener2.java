/*
 * Forwards action events to the dialog's updateRadio_actionPerformed, passing the event unchanged
 * so the handler can inspect its source or command.
 */
package com.britelio.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ServerStorageMgrActionListener2 implements ActionListener {

    private ServerStorageMgrJDialog dialog;
    
    ServerStorageMgrActionListener2(ServerStorageMgrJDialog dialog) {
        this.dialog = dialog;
    }
    
    public final void actionPerformed(ActionEvent e) {
        dialog.updateRadio_actionPerformed(e);
    }//ActionPerformed
    
}
