/*
 * An action listener whose actionPerformed returns without doing anything, so events from its
 * component reach no wizard handler.
 */
package com.britelio.vaultletsuite.vsmgr.j2se.newuser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ExpirationMonthActionListener implements ActionListener {
    private NewAccountWizardJFrame frame;

    ExpirationMonthActionListener(NewAccountWizardJFrame frame) {
        super();

        this.frame = frame;
    }

    public final void actionPerformed(ActionEvent ev) {
    }
}
