package com.britelio.vaultletsuite.vsmgr.j2se.newuser;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Forwards key releases to the owning frame.
 */
final class KeyReleaseForwarder extends KeyAdapter {
    private NewAccountWizardJFrame frame;

    KeyReleaseForwarder(NewAccountWizardJFrame frame) {
        super();
        this.frame = frame;
    }

    /**
     * Every key release, including modifier keys, calls setFieldState with the event.
     */
    @Override
    public final void keyReleased(KeyEvent e) {
        frame.setFieldState(e);
    }

}
