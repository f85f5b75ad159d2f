/*
 * Action listener that passes every action event, together with its VaultletMailFrame, to
 * VaultletMailFrame.decreaseTextSize.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class VaultletMailNinthActionListener implements ActionListener {
    private VaultletMailFrame frame;

    VaultletMailNinthActionListener( VaultletMailFrame frame ) {
        this.frame = frame;
    }

    public final void actionPerformed( ActionEvent e ) {
        VaultletMailFrame.decreaseTextSize(this.frame, e);
    }
}
