/*
 * Relays each action event to the passphrase dialog it was built with.
 */
package com.britelio.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Calls the cancel handler despite the B suffix.
 */
final class PassphraseDialogActionListenerB implements ActionListener {

    private PassphraseDialog dialog;
    
    PassphraseDialogActionListenerB(PassphraseDialog dialog) {
        this.dialog = dialog;
    }
    
    public final void actionPerformed(ActionEvent e) {
        // Instance call on the stored dialog; the event is handed over unchanged.
        dialog.cancelButtonActionPerformed(e);
    }//ActionPerformed
    
}
