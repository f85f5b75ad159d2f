/*
 * Routes click, enter and exit to secondOptionLinkClicked, secondOptionLinkEntered and
 * secondOptionLinkExited, each given the frame stored at construction and the untouched event; the
 * other MouseAdapter callbacks stay empty and do nothing.
 */
package com.britelio.vaultletsuite.vsmgr.j2se.newuser;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Click, enter and exit of the referrer label.
 */
final class ReferrerLabelMouseListener extends MouseAdapter {
    private NewAccountWizardJFrame frame;

    ReferrerLabelMouseListener(NewAccountWizardJFrame frame) {
        super();
        this.frame = frame;
    }

    @Override
    public final void mouseClicked(MouseEvent e) {
        NewAccountWizardJFrame.secondOptionLinkClicked(frame, e);
    }

    @Override
    public final void mouseEntered(MouseEvent e) {
        NewAccountWizardJFrame.secondOptionLinkEntered(frame, e);
    }

    @Override
    public final void mouseExited(MouseEvent e) {
        NewAccountWizardJFrame.secondOptionLinkExited(frame, e);
    }
}
