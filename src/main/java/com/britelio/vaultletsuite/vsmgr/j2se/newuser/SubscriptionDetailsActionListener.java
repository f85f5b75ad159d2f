/*
 * Forwards each action event, with the frame given at construction, to the static submitStepAction
 * and adds no filtering, so any source or command leads to the same call.
 */
package com.britelio.vaultletsuite.vsmgr.j2se.newuser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Opens the pricing details.
 */
final class SubscriptionDetailsActionListener implements ActionListener {
    private NewAccountWizardJFrame frame;

    SubscriptionDetailsActionListener(NewAccountWizardJFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        NewAccountWizardJFrame.submitStepAction(frame, e);
    }
}
