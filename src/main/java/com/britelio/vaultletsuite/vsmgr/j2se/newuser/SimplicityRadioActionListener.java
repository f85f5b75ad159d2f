package com.britelio.vaultletsuite.vsmgr.j2se.newuser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Every action goes to accountTypePersonalRadioActionPerformed with the wizard fixed at construction; a null wizard is passed
 * on unchanged.
 */
final class SimplicityRadioActionListener implements ActionListener {
    private NewAccountWizardJFrame wizard;

    SimplicityRadioActionListener(NewAccountWizardJFrame wizard) {
        super();

        this.wizard = wizard;
    }

    public final void actionPerformed(ActionEvent ae) {
        NewAccountWizardJFrame.accountTypePersonalRadioActionPerformed(wizard, ae);
    }

}
