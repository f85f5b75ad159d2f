/*
 * Action listener that passes every action event, together with its VaultletMailFrame, to
 * VaultletMailFrame.view419Selected.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class VaultletMailFourteenthActionListener implements ActionListener {
    private VaultletMailFrame frame;

    VaultletMailFourteenthActionListener( VaultletMailFrame frame ) {
        this.frame = frame;
    }

    public final void actionPerformed( ActionEvent e ) {
        VaultletMailFrame.view419Selected(this.frame, e);
    }
}
