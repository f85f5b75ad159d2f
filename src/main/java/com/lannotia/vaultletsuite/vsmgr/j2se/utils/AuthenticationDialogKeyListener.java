/*
 * Key adapter built around an authentication dialog; its key-release handler has an empty body, so
 * a release causes no action.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class AuthenticationDialogKeyListener extends KeyAdapter {

    private AuthenticationDialog dialog;

    AuthenticationDialogKeyListener(final AuthenticationDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void keyReleased(KeyEvent keyEvent) {
    }
}
