package com.britelio.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Every key press reaches the passphrase dialog's cancel key handler, with no key filtering here.
 */
final class PassphraseDialogKeyAdapter2 extends KeyAdapter {

    private PassphraseDialog dialog;

    
    PassphraseDialogKeyAdapter2(PassphraseDialog dialog) {
        this.dialog = dialog;
    }

    
    public final void keyPressed(KeyEvent evt) {
        dialog.cancelButtonKeyPressed(evt);
    }

}
