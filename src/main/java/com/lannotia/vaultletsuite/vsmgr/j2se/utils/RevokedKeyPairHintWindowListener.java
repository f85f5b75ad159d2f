/*
 * Forwards the closing event of a revoked key-pair hint dialog to the static formWindowClosing,
 * passing along the dialog this listener was built with.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class RevokedKeyPairHintWindowListener extends WindowAdapter {

    private RevokedKeyPairHintDialog dialog;

    RevokedKeyPairHintWindowListener(final RevokedKeyPairHintDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void windowClosing(WindowEvent windowEvent) {
        RevokedKeyPairHintDialog.formWindowClosing(dialog, windowEvent);
    }
}
