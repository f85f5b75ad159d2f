/*
 * Action listener that reaches through its frame's suiteMgr field to call openAccountUrl, ignoring
 * the event.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class VaultletMailThirdActionListener implements ActionListener {
    private VaultletMailFrame frame;

    VaultletMailThirdActionListener( VaultletMailFrame frame ) {
        this.frame = frame;
    }

    public final void actionPerformed( ActionEvent e ) {
        // A null suiteMgr here fails on the first action.
        this.frame.suiteMgr.openAccountUrl();
    }
}
