package com.britelio.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards to actionPerformedC, the third of the TellAFriend dialog's separate action handlers.
 */
final class TellAFriendActionListenerC implements ActionListener {

    private TellAFriendJDialog dialog;
    
    TellAFriendActionListenerC(TellAFriendJDialog dialog) {
        this.dialog = dialog;
    }
    
    public final void actionPerformed(ActionEvent e) {
        dialog.actionPerformedC(e);
    }//ActionPerformed
    
}
