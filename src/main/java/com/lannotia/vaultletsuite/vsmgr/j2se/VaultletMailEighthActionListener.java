/*
 * Action listener that passes every action event, together with its VaultletMailFrame, to
 * VaultletMailFrame.mailFormat134Selected.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class VaultletMailEighthActionListener implements ActionListener {
    private VaultletMailFrame frame;

    VaultletMailEighthActionListener( VaultletMailFrame frame ) {
        this.frame = frame;
    }

    public final void actionPerformed( ActionEvent e ) {
        VaultletMailFrame.mailFormat134Selected(this.frame, e);
    }
}
