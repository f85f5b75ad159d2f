/*
 * Action listener that calls approveSelectedMessages on its VaultletMailFrame and does not read
 * the event.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Shares that call with the Enter-key path in VaultletMailKeyAdapter2.
 */
final class VaultletMailEighteenthActionListener implements ActionListener {
    private VaultletMailFrame frame;

    VaultletMailEighteenthActionListener( VaultletMailFrame frame ) {
        this.frame = frame;
    }

    public final void actionPerformed( ActionEvent e ) {
        this.frame.approveSelectedMessages();
    }
}
