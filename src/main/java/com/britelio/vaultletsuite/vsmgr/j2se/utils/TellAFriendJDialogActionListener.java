package com.britelio.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes each action event to the dialog's send handler; the dialog is never replaced after
 * construction.
 */
final class TellAFriendJDialogActionListener implements ActionListener {

    private TellAFriendJDialog dialog;

    
    TellAFriendJDialogActionListener(TellAFriendJDialog dialog) {
        this.dialog = dialog;
    }

    
    public final void actionPerformed(ActionEvent evt) {
        TellAFriendJDialog.sendButtonActionPerformed(dialog, evt);
    }

}
