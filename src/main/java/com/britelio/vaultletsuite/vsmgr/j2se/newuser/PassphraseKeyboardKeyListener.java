/*
 * Passes each key press, with the frame stored at construction, to
 * NewAccountWizardJFrame.passphraseKeyPressed; every key goes through, none filtered here.
 */
package com.britelio.vaultletsuite.vsmgr.j2se.newuser;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Routes key presses to the owning frame.
 */
final class PassphraseKeyboardKeyListener extends KeyAdapter {
    private NewAccountWizardJFrame frame;

    PassphraseKeyboardKeyListener(NewAccountWizardJFrame frame) {
        super();
        this.frame = frame;
    }

    @Override
    public final void keyPressed(KeyEvent e) {
        NewAccountWizardJFrame.passphraseKeyPressed(frame, e);
    }

}
