package com.britelio.vaultletsuite.vsmgr.j2se.newuser;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Acts on release, so a held key reaches adminPasswordFieldKeyReleased once, not once per repeat.
 */
final class PrivateKeyPassphraseKeyListener extends KeyAdapter {
    private NewAccountWizardJFrame frame;

    PrivateKeyPassphraseKeyListener(NewAccountWizardJFrame frame) {
        super();

        this.frame = frame;
    }

    @Override
    public final void keyReleased(KeyEvent ev) {
        NewAccountWizardJFrame.adminPasswordFieldKeyReleased(this.frame, ev);
    }
}
