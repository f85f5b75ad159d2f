package com.britelio.vaultletsuite.vsmgr.j2se.newuser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Routes each action to handleSixthAction, passing the frame held since construction, null
 * included.
 */
final class NewAccountWizardSixthActionListener implements ActionListener {
    private NewAccountWizardJFrame frame;

    NewAccountWizardSixthActionListener(NewAccountWizardJFrame frame) {
        super();

        this.frame = frame;
    }

    public final void actionPerformed(ActionEvent ev) {
        NewAccountWizardJFrame.handleSixthAction(this.frame, ev);
    }
}
