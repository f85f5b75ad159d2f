package com.britelio.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards to the first recipient field's handler; the B and C listeners reach the second field
 * and cancel handlers.
 */
final class TellAFriendActionListener2 implements ActionListener {

    private TellAFriendJDialog dialog;
    
    TellAFriendActionListener2(TellAFriendJDialog dialog) {
        this.dialog = dialog;
    }
    
    public final void actionPerformed(ActionEvent e) {
        TellAFriendJDialog.recipient1FieldActionPerformed(dialog, e);
    }//ActionPerformed
    
}
