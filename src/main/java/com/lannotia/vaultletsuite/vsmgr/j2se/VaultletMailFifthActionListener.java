/*
 * Action listener that passes every action event, together with its VaultletMailFrame, to
 * VaultletMailFrame.preference101Toggled.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class VaultletMailFifthActionListener implements ActionListener {
    private VaultletMailFrame frame;

    VaultletMailFifthActionListener( VaultletMailFrame frame ) {
        this.frame = frame;
    }

    public final void actionPerformed( ActionEvent e ) {
        VaultletMailFrame.preference101Toggled(this.frame, e);
    }
}
