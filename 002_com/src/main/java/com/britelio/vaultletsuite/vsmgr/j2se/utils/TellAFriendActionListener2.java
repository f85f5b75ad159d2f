package com.britelio.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards to the unsuffixed actionPerformed; the B and C listeners reach actionPerformedB and
 * actionPerformedC.
 */
final class TellAFriendActionListener2 implements ActionListener {

    private TellAFriendJDialog dialog;
    
    TellAFriendActionListener2(TellAFriendJDialog dialog) {
        this.dialog = dialog;
    }
    
    public final void actionPerformed(ActionEvent e) {
        dialog.actionPerformed(e);
    }//ActionPerformed
    
}
