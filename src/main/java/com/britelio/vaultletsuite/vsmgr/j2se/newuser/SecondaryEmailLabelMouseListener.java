/*
 * Sends click, enter and exit to accountInfoLinkClicked, accountInfoLinkEntered and
 * accountInfoLinkExited with the stored frame. A click arrives after its press and release, and
 * this listener ignores both because it overrides only those three methods.
 */
package com.britelio.vaultletsuite.vsmgr.j2se.newuser;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Click, enter and exit of the second email address label.
 */
final class SecondaryEmailLabelMouseListener extends MouseAdapter {
    private NewAccountWizardJFrame frame;

    SecondaryEmailLabelMouseListener(NewAccountWizardJFrame frame) {
        super();
        this.frame = frame;
    }

    @Override
    public final void mouseClicked(MouseEvent e) {
        NewAccountWizardJFrame.accountInfoLinkClicked(frame, e);
    }

    @Override
    public final void mouseEntered(MouseEvent e) {
        NewAccountWizardJFrame.accountInfoLinkEntered(frame, e);
    }

    @Override
    public final void mouseExited(MouseEvent e) {
        NewAccountWizardJFrame.accountInfoLinkExited(frame, e);
    }
}
