/*
 * Each action calls doFinish, which hides the wizard, passes the new account to the creation
 * callback if one is set, and then disposes the frame.
 */
package com.britelio.vaultletsuite.vsmgr.j2se.newuser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Finishes the wizard.
 */
final class FinishButtonActionListener implements ActionListener {
    private NewAccountWizardJFrame frame;

    FinishButtonActionListener(NewAccountWizardJFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        frame.doFinish();
    }
}
