/*
 * Forwards each item event from the account type combo to optionItemChanged, which recomputes both
 * minimum passphrase lengths from the convenience-versus-security choice.
 */
package com.britelio.vaultletsuite.vsmgr.j2se.newuser;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * A storage type change updates the passphrase minimums.
 */
final class AccountTypeComboItemListener implements ItemListener {
    private NewAccountWizardJFrame frame;

    AccountTypeComboItemListener(NewAccountWizardJFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void itemStateChanged(ItemEvent e) {
        NewAccountWizardJFrame.optionItemChanged(frame, e);
    }
}
