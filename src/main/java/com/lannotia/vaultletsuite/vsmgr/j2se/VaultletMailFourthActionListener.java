/*
 * Action listener that calls closeFrame on its VaultletMailFrame for every action event, without
 * reading the event.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class VaultletMailFourthActionListener implements ActionListener {
    private VaultletMailFrame frame;

    VaultletMailFourthActionListener( VaultletMailFrame frame ) {
        this.frame = frame;
    }

    public final void actionPerformed( ActionEvent e ) {
        this.frame.closeFrame();
    }
}
