/*
 * Action listener that passes every action event, together with its VaultletMailFrame, to
 * VaultletMailFrame.secondFilterItemSelected.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class VaultletMailTenthActionListener implements ActionListener {
    private VaultletMailFrame frame;

    VaultletMailTenthActionListener( VaultletMailFrame frame ) {
        this.frame = frame;
    }

    public final void actionPerformed( ActionEvent e ) {
        VaultletMailFrame.secondFilterItemSelected(this.frame, e);
    }
}
