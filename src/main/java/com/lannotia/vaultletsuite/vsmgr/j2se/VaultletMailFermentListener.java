package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Opens the support forum from the mail window's help menu.
 */
final class VaultletMailFermentListener implements ActionListener {
    private VaultletMailFrame frame;

    VaultletMailFermentListener(VaultletMailFrame frame) {
        this.frame = frame;
    }

    public final void actionPerformed(ActionEvent e) {
        this.frame.suiteMgr.openMainUrl();
    }
}
