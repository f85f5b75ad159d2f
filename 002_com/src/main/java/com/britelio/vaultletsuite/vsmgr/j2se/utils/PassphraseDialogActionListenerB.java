package com.britelio.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Calls actionPerformedC despite the B suffix. actionPerformedB is reached through
 * PassphraseDialogActionListener2.
 */
final class PassphraseDialogActionListenerB implements ActionListener {

    private PassphraseDialog dialog;
    
    PassphraseDialogActionListenerB(PassphraseDialog dialog) {
        this.dialog = dialog;
    }
    
    public final void actionPerformed(ActionEvent e) {
        dialog.actionPerformedC(e);
    }//ActionPerformed
    
}
