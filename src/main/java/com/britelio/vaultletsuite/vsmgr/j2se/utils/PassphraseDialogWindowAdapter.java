package com.britelio.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Forwards only windowClosing to the dialog, which then closes as cancelled.
 */
final class PassphraseDialogWindowAdapter extends WindowAdapter {

    private PassphraseDialog dialog;
    
    PassphraseDialogWindowAdapter(PassphraseDialog dialog) {
        this.dialog = dialog;
    }
    
    public final void windowClosing(WindowEvent e) {
        dialog.handleEscapeRequest();
    }//WindowClosing
    
}
