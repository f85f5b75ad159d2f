/*
 * Maps three mouse callbacks one to one onto the frame's static handlers: clicks go to
 * optionLinkClicked, entering to optionLinkEntered and leaving to optionLinkExited. Press,
 * release, drag, move and wheel events keep MouseAdapter's empty bodies.
 */
package com.britelio.vaultletsuite.vsmgr.j2se.newuser;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Click, enter and exit of the promotional code label.
 */
final class PromotionalCodeLabelMouseListener extends MouseAdapter {
    private NewAccountWizardJFrame frame;

    PromotionalCodeLabelMouseListener(NewAccountWizardJFrame frame) {
        super();
        this.frame = frame;
    }

    @Override
    public final void mouseClicked(MouseEvent e) {
        NewAccountWizardJFrame.optionLinkClicked(frame, e);
    }

    @Override
    public final void mouseEntered(MouseEvent e) {
        NewAccountWizardJFrame.optionLinkEntered(frame, e);
    }

    @Override
    public final void mouseExited(MouseEvent e) {
        NewAccountWizardJFrame.optionLinkExited(frame, e);
    }
}
