package com.britelio.vaultletsuite.vsmgr.j2se.newuser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Each action reaches handleFifthAction with the frame stored at construction, whatever component
 * fired it.
 */
final class NewAccountWizardFifthActionListener implements ActionListener {
    private NewAccountWizardJFrame frame;

    NewAccountWizardFifthActionListener(NewAccountWizardJFrame frame) {
        super();

        this.frame = frame;
    }

    public final void actionPerformed(ActionEvent ev) {
        NewAccountWizardJFrame.handleFifthAction(this.frame, ev);
    }
}
