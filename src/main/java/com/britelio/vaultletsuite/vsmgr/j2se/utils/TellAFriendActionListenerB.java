/*
 * Relays each action event to the tell-a-friend dialog bound at construction.
 */
package com.britelio.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards to the second recipient field's handler.
 */
final class TellAFriendActionListenerB implements ActionListener {

    private TellAFriendJDialog dialog;
    
    TellAFriendActionListenerB(TellAFriendJDialog dialog) {
        this.dialog = dialog;
    }//Constructor
    
    public final void actionPerformed(ActionEvent e) {
        // The handler is static, so the stored dialog travels as the first argument beside the
        // event.
        TellAFriendJDialog.recipient2FieldActionPerformed(dialog, e);
    }//ActionPerformed
    
}
