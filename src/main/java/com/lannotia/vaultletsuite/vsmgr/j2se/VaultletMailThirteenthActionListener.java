/*
 * Action listener that passes every action event, together with its VaultletMailFrame, to
 * VaultletMailFrame.deleteActionPerformed.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class VaultletMailThirteenthActionListener implements ActionListener {
    private VaultletMailFrame frame;

    VaultletMailThirteenthActionListener( VaultletMailFrame frame ) {
        this.frame = frame;
    }

    public final void actionPerformed( ActionEvent e ) {
        VaultletMailFrame.deleteActionPerformed(this.frame, e);
    }
}
