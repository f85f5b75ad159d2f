package com.britelio.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TellAFriendActionListener implements ActionListener {
    
    private TellAFriendJDialog dialog;
    
    TellAFriendActionListener(TellAFriendJDialog dialog) {
        this.dialog = dialog;
    }
    
    /**
     * Hands each action event of the third recipient field to the dialog's static handler together
     * with its owning dialog.
     */
    public final void actionPerformed(ActionEvent e) {
        TellAFriendJDialog.recipient3FieldActionPerformed(dialog, e);
    }
    
}
