/*
 * A click shows the statement text, assembled from numbered bundle keys, in a message dialog.
 * Entering and leaving the label switch the orange hover style on and off. Press and release keep
 * MouseAdapter's empty bodies.
 */
package com.britelio.vaultletsuite.vsmgr.j2se.newuser;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Click, enter and exit of the export eligibility label.
 */
final class ExportEligibilityLabelMouseListener extends MouseAdapter {
    private NewAccountWizardJFrame frame;

    ExportEligibilityLabelMouseListener(NewAccountWizardJFrame frame) {
        super();
        this.frame = frame;
    }

    @Override
    public final void mouseClicked(MouseEvent e) {
        NewAccountWizardJFrame.statementLinkClicked(frame, e);
    }

    @Override
    public final void mouseEntered(MouseEvent e) {
        NewAccountWizardJFrame.statementLinkEntered(frame, e);
    }

    @Override
    public final void mouseExited(MouseEvent e) {
        NewAccountWizardJFrame.statementLinkExited(frame, e);
    }
}
