package com.britelio.vaultletsuite.vsmgr.j2se.newuser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Each action reaches handsOnRadioActionPerformed with the frame stored at construction, whatever component
 * fired it.
 */
final class HandsOnRadioActionListener implements ActionListener {
    private NewAccountWizardJFrame frame;

    HandsOnRadioActionListener(NewAccountWizardJFrame frame) {
        super();

        this.frame = frame;
    }

    public final void actionPerformed(ActionEvent ev) {
        NewAccountWizardJFrame.handsOnRadioActionPerformed(this.frame, ev);
    }
}
