package com.britelio.vaultletsuite.vsmgr.j2se.newuser;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Enter on the keyboard button opens the virtual keyboard for the repeated private-key passphrase.
 */
final class PrivateKeyPassphrase2KeyboardKeyListener extends KeyAdapter {
    private NewAccountWizardJFrame frame;

    PrivateKeyPassphrase2KeyboardKeyListener(NewAccountWizardJFrame frame) {
        super();
        this.frame = frame;
    }

    @Override
    public final void keyPressed(KeyEvent e) {
        NewAccountWizardJFrame.adminConfirmKeyPressed(frame, e);
    }
}
