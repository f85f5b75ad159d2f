package com.britelio.vaultletsuite.vsmgr.j2se.newuser;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Click, enter and exit go to the hover handlers, a set separate from
 * NewAccountWizardMouseAdapter's; other mouse events keep MouseAdapter's empty defaults.
 */
final class NewAccountWizardHoverMouseAdapter extends MouseAdapter {
    private NewAccountWizardJFrame frame;
    
    NewAccountWizardHoverMouseAdapter(NewAccountWizardJFrame frame) {
        super();
        
        this.frame = frame;
    }

    @Override
    public final void mouseClicked(MouseEvent ev) {
        NewAccountWizardJFrame.handleHoverClick(this.frame, ev);
    }

    @Override
    public final void mouseEntered(MouseEvent ev) {
        NewAccountWizardJFrame.handleHoverEnter(this.frame, ev);
    }

    @Override
    public final void mouseExited(MouseEvent ev) {
        NewAccountWizardJFrame.handleHoverExit(this.frame, ev);
    }
}
