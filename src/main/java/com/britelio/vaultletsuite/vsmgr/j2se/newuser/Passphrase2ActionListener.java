package com.britelio.vaultletsuite.vsmgr.j2se.newuser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards ActionEvents to the owning frame.
 */
final class Passphrase2ActionListener implements ActionListener {
    
    /**
     * Set only in the constructor. Every action event goes to this frame.
     */
    private NewAccountWizardJFrame frame;

    Passphrase2ActionListener(NewAccountWizardJFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // Each event reaches focusNextButton unfiltered, on the thread that delivered it.
        NewAccountWizardJFrame.focusNextButton( frame, e );
    }

}
