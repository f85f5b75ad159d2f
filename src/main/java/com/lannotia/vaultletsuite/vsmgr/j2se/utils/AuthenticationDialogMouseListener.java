/*
 * Routes mouse events to AuthenticationDialog's static forgot-password handlers. The dialog
 * captured at construction is passed along with each event, so one listener instance serves one
 * dialog.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Forwards click, enter and exit to the dialog's strength-meter handlers. Press and release keep
 * MouseAdapter's empty defaults.
 */
final class AuthenticationDialogMouseListener extends MouseAdapter {

    /**
     * Set once in the constructor and never reassigned here. A null dialog would be passed to the
     * handlers unchanged.
     */
    private AuthenticationDialog dialog;

    AuthenticationDialogMouseListener(final AuthenticationDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void mouseClicked(MouseEvent mouseEvent) {
        AuthenticationDialog.handleForgotPasswordClicked(dialog, mouseEvent);
    }

    @Override
    public final void mouseEntered(MouseEvent mouseEvent) {
        AuthenticationDialog.handleForgotPasswordEntered(dialog, mouseEvent);
    }

    @Override
    public final void mouseExited(MouseEvent mouseEvent) {
        AuthenticationDialog.handleForgotPasswordExited(dialog, mouseEvent);
    }
}
