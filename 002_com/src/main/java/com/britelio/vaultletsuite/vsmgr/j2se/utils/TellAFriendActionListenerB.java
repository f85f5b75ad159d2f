package com.britelio.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards to actionPerformedB; the 2 and C listeners reach actionPerformed and actionPerformedC.
 */
final class TellAFriendActionListenerB implements ActionListener {

    private TellAFriendJDialog dialog;
    
    TellAFriendActionListenerB(TellAFriendJDialog dialog) {
        this.dialog = dialog;
    }//Constructor
    
    public final void actionPerformed(ActionEvent e) {
        dialog.actionPerformedB(e);
    }//ActionPerformed
    
}
