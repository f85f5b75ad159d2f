package com.britelio.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Forwards key presses of the passphrase field. PassphraseDialogKeyPressAdapterB routes them to
 * the okay key handler.
 */
final class PassphraseDialogKeyPressAdapter extends KeyAdapter {

    private PassphraseDialog dialog;
    
    PassphraseDialogKeyPressAdapter(PassphraseDialog dialog) {
        this.dialog = dialog;
    }
    
    public final void keyPressed(KeyEvent e) {
        dialog.passphraseFieldKeyPressed(e);
    }//KeyPressed
    
}
