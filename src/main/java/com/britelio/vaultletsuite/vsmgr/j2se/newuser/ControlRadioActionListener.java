package com.britelio.vaultletsuite.vsmgr.j2se.newuser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards actions to accountTypeBusinessRadioActionPerformed, with the frame stored when
 * this listener was built.
 */
final class ControlRadioActionListener implements ActionListener {
    private NewAccountWizardJFrame frame;

    ControlRadioActionListener(NewAccountWizardJFrame frame) {
        super();

        this.frame = frame;
    }

    public final void actionPerformed(ActionEvent ev) {
        NewAccountWizardJFrame.accountTypeBusinessRadioActionPerformed(this.frame, ev);
    }
}
