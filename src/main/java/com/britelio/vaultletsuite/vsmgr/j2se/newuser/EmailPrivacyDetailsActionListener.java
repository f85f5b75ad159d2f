/*
 * Sends each ActionEvent, paired with the frame stored at construction, to the static
 * NewAccountWizardJFrame.accountNameFieldAction.
 */
package com.britelio.vaultletsuite.vsmgr.j2se.newuser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards ActionEvents to the owning frame.
 */
final class EmailPrivacyDetailsActionListener implements ActionListener {

    private NewAccountWizardJFrame frame;

    EmailPrivacyDetailsActionListener(NewAccountWizardJFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // The handler is static, so the frame is passed as an argument, null included.
        NewAccountWizardJFrame.accountNameFieldAction(frame, e);
    }

}
