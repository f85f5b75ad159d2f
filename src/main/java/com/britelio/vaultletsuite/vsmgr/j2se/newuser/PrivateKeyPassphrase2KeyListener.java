/*
 * Overrides only keyReleased, so presses and typed keys keep KeyAdapter's empty bodies, while each
 * release, modifier keys included, reaches adminConfirmFieldKeyReleased with the stored frame.
 */
package com.britelio.vaultletsuite.vsmgr.j2se.newuser;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Each key release checks whether the two private-key passphrases match.
 */
final class PrivateKeyPassphrase2KeyListener extends KeyAdapter {
    private NewAccountWizardJFrame frame;

    PrivateKeyPassphrase2KeyListener(NewAccountWizardJFrame frame) {
        super();
        this.frame = frame;
    }

    @Override
    public final void keyReleased(KeyEvent e) {
        NewAccountWizardJFrame.adminConfirmFieldKeyReleased(frame, e);
    }
}
