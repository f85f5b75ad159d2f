package com.britelio.vaultletsuite.vsmgr.j2se.newuser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class NoOpActionListener implements ActionListener {
    private NewAccountWizardJFrame frame;

    NoOpActionListener(NewAccountWizardJFrame frame) {
        this.frame = frame;
    }

    /**
     * Events are accepted and ignored, so registering this listener has no effect.
     */
    public final void actionPerformed(ActionEvent e) {
        //no-op
    }
}
