/*
 * Forwards every action event, unchanged, to the static NewAccountWizardJFrame.nextAction together
 * with the frame given at construction.
 */
package com.britelio.vaultletsuite.vsmgr.j2se.newuser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Goes on to the next page.
 */
final class NextButtonActionListener implements ActionListener {
    /**
     * Assigned once in the constructor; a null frame is accepted and handed on as is.
     */
    private NewAccountWizardJFrame frame;

    NextButtonActionListener(NewAccountWizardJFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        NewAccountWizardJFrame.nextAction(frame, e);
    }
}
