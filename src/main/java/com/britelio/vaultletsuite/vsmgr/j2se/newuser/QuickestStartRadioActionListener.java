package com.britelio.vaultletsuite.vsmgr.j2se.newuser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Routes each action to quickestStartRadioActionPerformed, passing the frame held since construction, null
 * included.
 */
final class QuickestStartRadioActionListener implements ActionListener {
    private NewAccountWizardJFrame frame;

    QuickestStartRadioActionListener(NewAccountWizardJFrame frame) {
        super();

        this.frame = frame;
    }

    public final void actionPerformed(ActionEvent ev) {
        NewAccountWizardJFrame.quickestStartRadioActionPerformed(this.frame, ev);
    }
}
