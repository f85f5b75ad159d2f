package com.britelio.vaultletsuite.vsmgr.j2se.newuser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards ActionEvents to the owning frame.
 */
final class ActionStateForwarder implements ActionListener {

    private NewAccountWizardJFrame frame;

    ActionStateForwarder(NewAccountWizardJFrame frame) {
        this.frame = frame;
    }

    /**
     * Each event reaches handleStateAction unfiltered and synchronously, with no checks here.
     */
    @Override
    public final void actionPerformed(ActionEvent e) {
        frame.handleStateAction(e);
    }
}
