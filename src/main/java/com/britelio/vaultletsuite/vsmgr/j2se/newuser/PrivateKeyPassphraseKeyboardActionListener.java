package com.britelio.vaultletsuite.vsmgr.j2se.newuser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards ActionEvents to the owning frame.
 */
final class PrivateKeyPassphraseKeyboardActionListener implements ActionListener {
        
    /**
     * Set only in the constructor. Every action event goes to this frame.
     */
    private NewAccountWizardJFrame frame;

    PrivateKeyPassphraseKeyboardActionListener(NewAccountWizardJFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // Each event reaches adminPasswordAction unfiltered, on the thread that delivered it.
        NewAccountWizardJFrame.adminPasswordAction(frame, e);
    }
    
}
