package com.britelio.vaultletsuite.vsmgr.j2se.newuser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards ActionEvents to the owning frame.
 */
final class PrivateKeyPassphraseActionListener implements ActionListener {

    private NewAccountWizardJFrame frame;

    PrivateKeyPassphraseActionListener(NewAccountWizardJFrame frame) {
        this.frame = frame;
    }

    /**
     * Each event reaches focusAdminConfirmField unfiltered and synchronously, with no checks here.
     */
    @Override
    public final void actionPerformed(ActionEvent e) {
        NewAccountWizardJFrame.focusAdminConfirmField(frame, e);
    }
}
