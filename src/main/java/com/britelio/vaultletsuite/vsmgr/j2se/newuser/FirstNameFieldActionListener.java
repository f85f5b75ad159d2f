package com.britelio.vaultletsuite.vsmgr.j2se.newuser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Routes each action to focusLastNameField, passing the frame held since construction, null
 * included.
 */
final class FirstNameFieldActionListener implements ActionListener {
    private NewAccountWizardJFrame frame;

    FirstNameFieldActionListener(NewAccountWizardJFrame frame) {
        super();

        this.frame = frame;
    }

    public final void actionPerformed(ActionEvent ev) {
        NewAccountWizardJFrame.focusLastNameField(this.frame, ev);
    }
}
