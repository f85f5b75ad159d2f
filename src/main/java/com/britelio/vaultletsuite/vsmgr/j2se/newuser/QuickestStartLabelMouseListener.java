/*
 * Routes clicks, enters and exits on its component to NewAccountWizardJFrame's
 * quickestStartLabelClicked, quickestStartLabelEntered and quickestStartLabelExited, each given
 * the frame stored at construction.
 */
package com.britelio.vaultletsuite.vsmgr.j2se.newuser;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Forwards MouseEvents to the owning frame.
 */
final class QuickestStartLabelMouseListener extends MouseAdapter {
    private NewAccountWizardJFrame frame;

    QuickestStartLabelMouseListener(NewAccountWizardJFrame frame) {
         super();
        this.frame = frame;
    }

    @Override
    public final void mouseClicked(MouseEvent e) {
        NewAccountWizardJFrame.quickestStartLabelClicked(frame, e);
    }

    @Override
    public final void mouseEntered(MouseEvent e) {
        NewAccountWizardJFrame.quickestStartLabelEntered(frame, e);
    }

    /**
     * Unlike QuickStartLabelMouseListener and HandsOnLabelMouseListener, exit goes to its own
     * handler, not the shared stepLabelMouseExited.
     */
    @Override
    public final void mouseExited(MouseEvent e) {
        NewAccountWizardJFrame.quickestStartLabelExited(frame, e);
    }
}
