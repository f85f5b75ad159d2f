package com.britelio.vaultletsuite.vsmgr.j2se.newuser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards actions to handleSecondAction, separate from handleAction, with the frame stored when
 * this listener was built.
 */
final class NewAccountWizardSecondActionListener implements ActionListener {
    private NewAccountWizardJFrame frame;

    NewAccountWizardSecondActionListener(NewAccountWizardJFrame frame) {
        super();

        this.frame = frame;
    }

    public final void actionPerformed(ActionEvent ev) {
        NewAccountWizardJFrame.handleSecondAction(this.frame, ev);
    }
}
