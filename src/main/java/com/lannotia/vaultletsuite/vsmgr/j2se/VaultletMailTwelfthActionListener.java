/*
 * Action listener that passes every action event, together with its VaultletMailFrame, to
 * VaultletMailFrame.openMessageActionPerformed.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class VaultletMailTwelfthActionListener implements ActionListener {
    private VaultletMailFrame frame;

    VaultletMailTwelfthActionListener( VaultletMailFrame frame ) {
        this.frame = frame;
    }

    public final void actionPerformed( ActionEvent e ) {
        VaultletMailFrame.openMessageActionPerformed(this.frame, e);
    }
}
