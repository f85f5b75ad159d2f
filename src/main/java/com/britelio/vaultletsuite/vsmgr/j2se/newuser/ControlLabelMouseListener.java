/*
 * Clicks go to businessLabelClicked, which selects the business radio only while the personal
 * radio is selected. Entering and leaving the label switch the orange hover style on and off.
 * Press and release keep MouseAdapter's empty bodies.
 */
package com.britelio.vaultletsuite.vsmgr.j2se.newuser;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Click, enter and exit of the control (business) label.
 */
final class ControlLabelMouseListener extends MouseAdapter {
    private NewAccountWizardJFrame frame;

    ControlLabelMouseListener(NewAccountWizardJFrame frame) {
        super();
        this.frame = frame;
    }

    @Override
    public final void mouseClicked(MouseEvent e) {
        NewAccountWizardJFrame.businessLabelClicked(frame, e);
    }

    @Override
    public final void mouseEntered(MouseEvent e) {
        NewAccountWizardJFrame.businessLabelEntered(frame, e);
    }

    @Override
    public final void mouseExited(MouseEvent e) {
        NewAccountWizardJFrame.businessLabelExited(frame, e);
    }
}
