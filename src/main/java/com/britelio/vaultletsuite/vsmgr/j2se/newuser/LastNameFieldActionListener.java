package com.britelio.vaultletsuite.vsmgr.j2se.newuser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards ActionEvents to the owning frame.
 */
final class LastNameFieldActionListener implements ActionListener {
    
    /**
     * Set only in the constructor. Every action event goes to this frame.
     */
    private NewAccountWizardJFrame frame;

    LastNameFieldActionListener(NewAccountWizardJFrame frame) {
        this.frame = frame;
    }
    
    @Override
    public final void actionPerformed(ActionEvent e) {
        
        // Each event reaches focusAccountNameField unfiltered, on the thread that delivered it.
        NewAccountWizardJFrame.focusAccountNameField(frame, e);
        
    }

}
