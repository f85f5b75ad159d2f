package com.britelio.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Calls the virtual keyboard button handler. PassphraseDialogActionListenerB calls the cancel
 * handler.
 */
final class PassphraseDialogActionListener2 implements ActionListener {

    private PassphraseDialog dialog;
    
    PassphraseDialogActionListener2(PassphraseDialog dialog) {
        this.dialog = dialog;
    }//Constructor
    
    public final void actionPerformed(ActionEvent e) {
        dialog.virtualKeyboardButtonActionPerformed(e);
    }//ActionPerformed
    
}
