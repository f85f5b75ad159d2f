package com.britelio.vaultletsuite.vsmgr.j2se.newuser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Routes each action to handleThirdAction, passing the frame held since construction, null
 * included.
 */
final class NewAccountWizardThirdActionListener implements ActionListener {
    private NewAccountWizardJFrame frame;

    NewAccountWizardThirdActionListener(NewAccountWizardJFrame frame) {
        super();

        this.frame = frame;
    }

    public final void actionPerformed(ActionEvent ev) {
        NewAccountWizardJFrame.handleThirdAction(this.frame, ev);
    }
}
