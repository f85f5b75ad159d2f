/*
 * Action listener that passes every action event, together with its VaultletMailFrame, to
 * VaultletMailFrame.helpSelected.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class VaultletMailNineteenthActionListener implements ActionListener {
    private VaultletMailFrame frame;

    VaultletMailNineteenthActionListener( VaultletMailFrame frame ) {
        this.frame = frame;
    }

    public final void actionPerformed( ActionEvent e ) {
        VaultletMailFrame.helpSelected(this.frame, e);
    }
}
