/*
 * Action listener that passes every action event, together with its VaultletMailFrame, to
 * VaultletMailFrame.preference104Toggled.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class VaultletMailFifteenthActionListener implements ActionListener {
    private VaultletMailFrame frame;

    VaultletMailFifteenthActionListener( VaultletMailFrame frame ) {
        this.frame = frame;
    }

    public final void actionPerformed( ActionEvent e ) {
        VaultletMailFrame.preference104Toggled(this.frame, e);
    }
}
