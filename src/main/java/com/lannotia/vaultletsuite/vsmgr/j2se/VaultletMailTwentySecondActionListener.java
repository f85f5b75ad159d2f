/*
 * Action listener that passes every action event, together with its VaultletMailFrame, to
 * VaultletMailFrame.resetTextSize.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class VaultletMailTwentySecondActionListener implements ActionListener {
    private VaultletMailFrame frame;

    VaultletMailTwentySecondActionListener( VaultletMailFrame frame ) {
        this.frame = frame;
    }

    public final void actionPerformed( ActionEvent e ) {
        VaultletMailFrame.resetTextSize(this.frame, e);
    }
}
