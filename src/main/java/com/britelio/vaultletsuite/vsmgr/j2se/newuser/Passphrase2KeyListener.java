/*
 * Forwards each key release, not press, with the frame stored at construction, to
 * NewAccountWizardJFrame.confirmPassphraseFieldKeyReleased.
 */
package com.britelio.vaultletsuite.vsmgr.j2se.newuser;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class Passphrase2KeyListener extends KeyAdapter {
    private NewAccountWizardJFrame frame;

    Passphrase2KeyListener(NewAccountWizardJFrame frame) {
        super();

        this.frame = frame;
    }

    /**
     * Presses and typed keys keep KeyAdapter's empty defaults.
     */
    @Override
    public final void keyReleased(KeyEvent ev) {
        NewAccountWizardJFrame.confirmPassphraseFieldKeyReleased(this.frame, ev);
    }
}
