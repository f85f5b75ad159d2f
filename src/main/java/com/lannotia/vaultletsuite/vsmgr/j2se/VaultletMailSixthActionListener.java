/*
 * Action listener that passes every action event, together with its VaultletMailFrame, to
 * VaultletMailFrame.increaseTextSize.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class VaultletMailSixthActionListener implements ActionListener {
    private VaultletMailFrame frame;

    VaultletMailSixthActionListener( VaultletMailFrame frame ) {
        this.frame = frame;
    }

    public final void actionPerformed( ActionEvent e ) {
        VaultletMailFrame.increaseTextSize(this.frame, e);
    }
}
