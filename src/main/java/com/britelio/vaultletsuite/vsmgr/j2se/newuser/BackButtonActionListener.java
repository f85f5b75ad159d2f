/*
 * Forwards each action on the Back button to backAction, which calls doBack to move one page back
 * and refresh the buttons and caption.
 */
package com.britelio.vaultletsuite.vsmgr.j2se.newuser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Goes back one page.
 */
final class BackButtonActionListener implements ActionListener {
    private NewAccountWizardJFrame frame;

    BackButtonActionListener(NewAccountWizardJFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        NewAccountWizardJFrame.backAction(frame, e);
    }
}
