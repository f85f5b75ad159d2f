/*
 * Action listener that passes every action event, together with its VaultletMailFrame, to
 * VaultletMailFrame.selectNextNode.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class VaultletMailSeventhActionListener implements ActionListener {
    private VaultletMailFrame frame;

    VaultletMailSeventhActionListener( VaultletMailFrame frame ) {
        this.frame = frame;
    }

    public final void actionPerformed( ActionEvent e ) {
        VaultletMailFrame.selectNextNode(this.frame, e);
    }
}
