package com.britelio.vaultletsuite.vsmgr.j2se.newuser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Routes ActionEvents to the owning frame.
 */
final class PassphraseActionListener implements ActionListener {

    /**
     * Set only in the constructor. A null frame is not rejected here.
     */
    private NewAccountWizardJFrame frame;

    PassphraseActionListener(NewAccountWizardJFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // Each event reaches focusConfirmPassphraseField unfiltered and synchronously.
        NewAccountWizardJFrame.focusConfirmPassphraseField(frame, e);
    }

}
