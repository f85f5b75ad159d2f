package com.britelio.vaultletsuite.vsmgr.j2se.newuser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The default path goes on from the default path index.
 */
final class DefaultRadioActionListener implements ActionListener {
    private NewAccountWizardJFrame frame;

    DefaultRadioActionListener(NewAccountWizardJFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        NewAccountWizardJFrame.defaultPathAction(frame, e);
    }
}
