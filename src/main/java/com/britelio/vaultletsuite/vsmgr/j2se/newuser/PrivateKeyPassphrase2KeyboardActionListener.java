/*
 * Forwards every action event, with the frame fixed at construction, to the static
 * adminConfirmAction; nothing is checked here, so any source or command string leads to the same
 * call.
 */
package com.britelio.vaultletsuite.vsmgr.j2se.newuser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Opens the virtual keyboard for the repeated private-key passphrase.
 */
final class PrivateKeyPassphrase2KeyboardActionListener implements ActionListener {
    private NewAccountWizardJFrame frame;

    PrivateKeyPassphrase2KeyboardActionListener(NewAccountWizardJFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        NewAccountWizardJFrame.adminConfirmAction(frame, e);
    }
}
