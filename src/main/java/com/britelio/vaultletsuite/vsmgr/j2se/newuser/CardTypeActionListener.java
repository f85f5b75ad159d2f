/*
 * An action listener that accepts each ActionEvent and returns at once without calling into the
 * wizard frame.
 */
package com.britelio.vaultletsuite.vsmgr.j2se.newuser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CardTypeActionListener implements ActionListener {
    private NewAccountWizardJFrame frame;

    CardTypeActionListener(NewAccountWizardJFrame frame) {
        this.frame = frame;
    }

    public final void actionPerformed(ActionEvent e) {
        //no-op
    }
}
