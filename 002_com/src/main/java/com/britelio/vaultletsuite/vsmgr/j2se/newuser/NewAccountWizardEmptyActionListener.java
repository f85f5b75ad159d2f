package com.britelio.vaultletsuite.vsmgr.j2se.newuser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action events that reach this listener have no effect; nothing is passed to the frame.
 */
final class NewAccountWizardEmptyActionListener implements ActionListener {
    private NewAccountWizardJFrame frame;

    NewAccountWizardEmptyActionListener(NewAccountWizardJFrame frame) {
        super();

        this.frame = frame;
    }

    public final void actionPerformed(ActionEvent ev) {
    }
}
