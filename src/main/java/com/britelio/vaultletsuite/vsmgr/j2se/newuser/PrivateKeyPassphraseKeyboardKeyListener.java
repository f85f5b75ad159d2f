package com.britelio.vaultletsuite.vsmgr.j2se.newuser;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Enter on the keyboard button opens the virtual keyboard for the private-key passphrase.
 */
final class PrivateKeyPassphraseKeyboardKeyListener extends KeyAdapter {
    private NewAccountWizardJFrame frame;

    PrivateKeyPassphraseKeyboardKeyListener(NewAccountWizardJFrame frame) {
        super();
        this.frame = frame;
    }

    @Override
    public final void keyPressed(KeyEvent e) {
        NewAccountWizardJFrame.adminPasswordKeyPressed(frame, e);
    }
}
