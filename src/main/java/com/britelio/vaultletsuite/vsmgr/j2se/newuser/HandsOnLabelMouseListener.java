/*
 * Routes clicks and enters on its component to handsOnLabelMouseClicked and
 * handsOnLabelMouseEntered of NewAccountWizardJFrame, passing the stored frame; other mouse events
 * keep MouseAdapter's empty defaults.
 */
package com.britelio.vaultletsuite.vsmgr.j2se.newuser;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class HandsOnLabelMouseListener extends MouseAdapter {
    private NewAccountWizardJFrame frame;

    HandsOnLabelMouseListener(NewAccountWizardJFrame frame) {
        super();

        this.frame = frame;
    }

    @Override
    public final void mouseClicked(MouseEvent ev) {
        NewAccountWizardJFrame.handsOnLabelMouseClicked(this.frame, ev);
    }

    @Override
    public final void mouseEntered(MouseEvent ev) {
        NewAccountWizardJFrame.handsOnLabelMouseEntered(this.frame, ev);
    }

    /**
     * Exit goes to stepLabelMouseExited, the handler QuickStartLabelMouseListener also uses.
     */
    @Override
    public final void mouseExited(MouseEvent ev) {
        NewAccountWizardJFrame.stepLabelMouseExited(this.frame, ev);
    }
}
