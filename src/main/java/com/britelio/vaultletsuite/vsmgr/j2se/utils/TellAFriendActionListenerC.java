/*
 * Relays each action event to the tell-a-friend dialog passed in at construction.
 */
package com.britelio.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards to the TellAFriend dialog's cancel handler.
 */
final class TellAFriendActionListenerC implements ActionListener {

    private TellAFriendJDialog dialog;
    
    TellAFriendActionListenerC(TellAFriendJDialog dialog) {
        this.dialog = dialog;
    }
    
    public final void actionPerformed(ActionEvent e) {
        // Static handler: the held dialog goes in as an argument with the event.
        TellAFriendJDialog.cancelButtonActionPerformed(dialog, e);
    }//ActionPerformed
    
}
