/*
 * Forwards every item state change, whether selected or deselected, unfiltered to
 * NewAccountWizardJFrame.secondSelectionItemChanged with the frame stored at construction.
 */
package com.britelio.vaultletsuite.vsmgr.j2se.newuser;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Forwards ItemEvents to the owning frame.
 */
final class ExportEligibilityItemListener implements ItemListener {

    private NewAccountWizardJFrame frame;

    ExportEligibilityItemListener(NewAccountWizardJFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void itemStateChanged(ItemEvent e) {
        NewAccountWizardJFrame.secondSelectionItemChanged(frame, e);
    }
}
