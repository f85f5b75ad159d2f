package com.britelio.vaultletsuite.vsmgr.j2se.newuser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards each action to agreeRadioActionPerformed with the frame given at construction; the reference
 * is never replaced.
 */
final class QuickStartRadioActionListener implements ActionListener {
    private NewAccountWizardJFrame frame;

    QuickStartRadioActionListener(NewAccountWizardJFrame frame) {
        super();

        this.frame = frame;
    }

    public final void actionPerformed(ActionEvent ev) {
        NewAccountWizardJFrame.agreeRadioActionPerformed(this.frame, ev);
    }
}
