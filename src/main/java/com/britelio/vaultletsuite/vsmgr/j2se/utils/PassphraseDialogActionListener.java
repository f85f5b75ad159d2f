package com.britelio.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.ActionEvent;

/**
 * Passes each action event of the passphrase field unchanged to the dialog; a null dialog is not
 * checked and fails at the first event.
 */
final class PassphraseDialogActionListener implements
        java.awt.event.ActionListener {

    private PassphraseDialog dialog;

    PassphraseDialogActionListener(PassphraseDialog passphraseDialog) {
        this.dialog = passphraseDialog;
    }

    public final void actionPerformed(ActionEvent evt) {
        dialog.passphraseFieldActionPerformed(evt);
    }
}
