package com.britelio.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Forwards key presses to keyPressed. PassphraseDialogKeyPressAdapterB routes them to keyPressedB.
 */
final class PassphraseDialogKeyPressAdapter extends KeyAdapter {

    private PassphraseDialog dialog;
    
    PassphraseDialogKeyPressAdapter(PassphraseDialog dialog) {
        this.dialog = dialog;
    }
    
    public final void keyPressed(KeyEvent e) {
        dialog.keyPressed(e);
    }//KeyPressed
    
}
