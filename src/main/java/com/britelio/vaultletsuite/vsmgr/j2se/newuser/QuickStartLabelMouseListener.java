package com.britelio.vaultletsuite.vsmgr.j2se.newuser;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Click, enter and exit go to the hover handlers, shared with
 * HandsOnLabelMouseListener on exit; other mouse events keep MouseAdapter's empty defaults.
 */
final class QuickStartLabelMouseListener extends MouseAdapter {
    private NewAccountWizardJFrame frame;
    
    QuickStartLabelMouseListener(NewAccountWizardJFrame frame) {
        super();
        
        this.frame = frame;
    }

    @Override
    public final void mouseClicked(MouseEvent ev) {
        NewAccountWizardJFrame.quickestStartLabelMouseClicked(this.frame, ev);
    }

    @Override
    public final void mouseEntered(MouseEvent ev) {
        NewAccountWizardJFrame.quickestStartLabelMouseEntered(this.frame, ev);
    }

    @Override
    public final void mouseExited(MouseEvent ev) {
        NewAccountWizardJFrame.stepLabelMouseExited(this.frame, ev);
    }
}
