package com.britelio.vaultletsuite.vsmgr.j2se.newuser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Routes ActionEvents to the owning frame.
 */
final class AccountNameActionListener implements ActionListener {
    /**
     * Set only in the constructor. Every action event goes to this frame.
     */
    private NewAccountWizardJFrame frame;

    AccountNameActionListener(NewAccountWizardJFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // Each event reaches focusPassphraseField unfiltered and synchronously.
        NewAccountWizardJFrame.focusPassphraseField(frame, e);
    }
}
