package com.britelio.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Forwards key presses to the okay key handler instead of the field handler used by
 * PassphraseDialogKeyPressAdapter.
 */
final class PassphraseDialogKeyPressAdapterB extends KeyAdapter {

    private PassphraseDialog dialog;
    
    PassphraseDialogKeyPressAdapterB(PassphraseDialog dialog) {
        this.dialog = dialog;
    }
    
    public final void keyPressed(KeyEvent e) {
        dialog.okayButtonKeyPressed(e);
    }//KeyPressed
    
}
