/*
 * Passes each action event to the static comboSelectionChanged, together with the frame held since
 * construction, and does no filtering or checks of its own.
 */
package com.britelio.vaultletsuite.vsmgr.j2se.newuser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * A payment type choice switches the card inputs.
 */
final class PaymentTypeActionListener implements ActionListener {
    private NewAccountWizardJFrame frame;

    PaymentTypeActionListener(NewAccountWizardJFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        NewAccountWizardJFrame.comboSelectionChanged(frame, e);
    }
}
