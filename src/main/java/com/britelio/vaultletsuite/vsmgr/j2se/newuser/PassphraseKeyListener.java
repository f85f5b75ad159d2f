package com.britelio.vaultletsuite.vsmgr.j2se.newuser;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Forwards key releases to the owning frame.
 */
final class PassphraseKeyListener extends KeyAdapter {
    private NewAccountWizardJFrame frame;

    PassphraseKeyListener(NewAccountWizardJFrame frame) {
        super();
        this.frame = frame;
    }

    /**
     * Every key release, including modifier keys, calls passphraseFieldKeyReleased with the event.
     */
    @Override
    public final void keyReleased(KeyEvent e) {
        NewAccountWizardJFrame.passphraseFieldKeyReleased(frame, e);
    }

}
