/*
 * Hands each key press, with the stored frame, to
 * NewAccountWizardJFrame.confirmPassphraseKeyPressed; releases and typed keys keep KeyAdapter's
 * empty defaults.
 */
package com.britelio.vaultletsuite.vsmgr.j2se.newuser;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class Passphrase2KeyboardKeyListener extends KeyAdapter {
    private NewAccountWizardJFrame frame;

    Passphrase2KeyboardKeyListener(NewAccountWizardJFrame frame) {
        super();
        
        this.frame = frame;
    }

    @Override
    public final void keyPressed(KeyEvent ev) {
        // Every key is passed on; none is filtered here.
        NewAccountWizardJFrame.confirmPassphraseKeyPressed(this.frame, ev);
    }

}
