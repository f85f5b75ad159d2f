package com.britelio.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Any key press reaches the passphrase dialog's cancel key handler, which acts on Escape.
 */
final class PassphraseDialogKeyAdapter1 extends KeyAdapter {

    private PassphraseDialog dialog;

    
    PassphraseDialogKeyAdapter1(PassphraseDialog dialog) {
        this.dialog = dialog;
    }

    
    public final void keyPressed(KeyEvent evt) {
        dialog.cancelButtonKeyPressed(evt);
    }

}
