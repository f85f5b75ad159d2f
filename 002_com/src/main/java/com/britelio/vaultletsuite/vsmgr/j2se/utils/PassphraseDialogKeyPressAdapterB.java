package com.britelio.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Forwards key presses to keyPressedB instead of the keyPressed used by
 * PassphraseDialogKeyPressAdapter.
 */
final class PassphraseDialogKeyPressAdapterB extends KeyAdapter {

    private PassphraseDialog dialog;
    
    PassphraseDialogKeyPressAdapterB(PassphraseDialog dialog) {
        this.dialog = dialog;
    }
    
    public final void keyPressed(KeyEvent e) {
        dialog.keyPressedB(e);
    }//KeyPressed
    
}
