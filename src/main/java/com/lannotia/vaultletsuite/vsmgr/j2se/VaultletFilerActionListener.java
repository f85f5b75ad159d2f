/*
 * Action listener that passes every action event, together with its VaultletFilerFrame, to
 * VaultletFilerFrame.access$3300.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class VaultletFilerActionListener implements ActionListener {
    private VaultletFilerFrame frame;

    VaultletFilerActionListener( VaultletFilerFrame frame ) {
        this.frame = frame;
    }

    public final void actionPerformed( ActionEvent e ) {
        VaultletFilerFrame.access$3300( this.frame, e );
    }

}
