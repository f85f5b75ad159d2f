/*
 * Sends each action straight to doCancel, which asks the user to confirm and only closes the
 * wizard if the user agrees.
 */
package com.britelio.vaultletsuite.vsmgr.j2se.newuser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Asks to cancel the wizard.
 */
final class CancelButtonActionListener implements ActionListener {
    private NewAccountWizardJFrame frame;

    CancelButtonActionListener(NewAccountWizardJFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        frame.doCancel();
    }
}
