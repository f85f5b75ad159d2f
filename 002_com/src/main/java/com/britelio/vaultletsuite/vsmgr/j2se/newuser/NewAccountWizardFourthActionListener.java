package com.britelio.vaultletsuite.vsmgr.j2se.newuser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards each action to handleFourthAction with the frame given at construction; the reference
 * is never replaced.
 */
final class NewAccountWizardFourthActionListener implements ActionListener {
    private NewAccountWizardJFrame frame;

    NewAccountWizardFourthActionListener(NewAccountWizardJFrame frame) {
        super();

        this.frame = frame;
    }

    public final void actionPerformed(ActionEvent ev) {
        NewAccountWizardJFrame.handleFourthAction(this.frame, ev);
    }
}
