/*
 * Overrides only mouseExited and forwards it with the stored frame to accountTypeLabelExited;
 * clicks and entering fall through to MouseAdapter's empty bodies.
 */
package com.britelio.vaultletsuite.vsmgr.j2se.newuser;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Leaving the simplicity label clears its highlight.
 */
final class SimplicityLabelMouseListener extends MouseAdapter {
    private NewAccountWizardJFrame frame;

    SimplicityLabelMouseListener(NewAccountWizardJFrame frame) {
        super();
        this.frame = frame;
    }

    @Override
    public final void mouseExited(MouseEvent e) {
        NewAccountWizardJFrame.accountTypeLabelExited(frame, e);
    }
}
