/*
 * Forwards action events to PassphraseDialog's okay handler, which closes that dialog as
 * confirmed; the dialog attaches it to its OK button.
 */
package com.britelio.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PassphraseActionListener implements ActionListener {
    
    /**
     * Set once by the constructor and never changed.
     */
    private PassphraseDialog dialog;
    
    PassphraseActionListener(PassphraseDialog dialog) {
        this.dialog = dialog;
    }
    
    /**
     * Passes each action event to the dialog's okay handler.
     */
    public final void actionPerformed(ActionEvent e) {
        dialog.okayButtonActionPerformed(e);
    }
    
}
