/*
 * Sends each item state change, selection and deselection alike, to
 * NewAccountWizardJFrame.modeItemChanged with the frame held since construction.
 */
package com.britelio.vaultletsuite.vsmgr.j2se.newuser;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class SecurityPreferenceItemListener implements ItemListener {
    private NewAccountWizardJFrame frame;

    SecurityPreferenceItemListener(NewAccountWizardJFrame frame) {
        super();

        this.frame = frame;
    }

    public final void itemStateChanged(ItemEvent ev) {
        NewAccountWizardJFrame.modeItemChanged(this.frame, ev);
    }
}
