package com.britelio.vaultletsuite.vsmgr.j2se.newuser;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Acts on release, so a held key reaches handleKeyReleased once, not once per repeat.
 */
final class NewAccountWizardKeyReleaseAdapter extends KeyAdapter {
    private NewAccountWizardJFrame frame;

    NewAccountWizardKeyReleaseAdapter(NewAccountWizardJFrame frame) {
        super();

        this.frame = frame;
    }

    @Override
    public final void keyReleased(KeyEvent ev) {
        NewAccountWizardJFrame.handleKeyReleased(this.frame, ev);
    }
}
