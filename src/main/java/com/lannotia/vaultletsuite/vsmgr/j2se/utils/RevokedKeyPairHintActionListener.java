/*
 * Bridges action events to RevokedKeyPairHintDialog's static yes-button handler, supplying the
 * dialog saved at construction.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends every action event to the dialog's okay-button handler.
 */
final class RevokedKeyPairHintActionListener implements ActionListener {

    private RevokedKeyPairHintDialog dialog;

    RevokedKeyPairHintActionListener(final RevokedKeyPairHintDialog dialog) {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent actionEvent) {
        // The handler is static, so the dialog instance is passed explicitly along with the event.
        RevokedKeyPairHintDialog.yesButtonActionPerformed(dialog, actionEvent);
    }
}
