/*
 * Hands every action event and the stored frame to the static focusNextButtonFromAdmin,
 * synchronously, on the thread that delivered the event, which for Swing is the event dispatch
 * thread.
 */
package com.britelio.vaultletsuite.vsmgr.j2se.newuser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Enter in the repeated private-key passphrase moves focus to Next.
 */
final class PrivateKeyPassphrase2ActionListener implements ActionListener {
    private NewAccountWizardJFrame frame;

    PrivateKeyPassphrase2ActionListener(NewAccountWizardJFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        NewAccountWizardJFrame.focusNextButtonFromAdmin(frame, e);
    }
}
