/*
 * Passes each item state change, selection and deselection alike, to
 * NewAccountWizardJFrame.selectionItemChanged along with the frame held since construction.
 */
package com.britelio.vaultletsuite.vsmgr.j2se.newuser;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Forwards ItemEvents to the owning frame.
 */
final class EulaAgreementItemListener implements ItemListener {
    private NewAccountWizardJFrame frame;

    EulaAgreementItemListener(NewAccountWizardJFrame frame) {
       this.frame = frame;
    }

    @Override
    public final void itemStateChanged(ItemEvent e) {
        NewAccountWizardJFrame.selectionItemChanged( frame, e );
    }
}
