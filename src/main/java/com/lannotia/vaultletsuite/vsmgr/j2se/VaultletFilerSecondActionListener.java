/*
 * Action listener that passes every action event, together with the VaultletFilerFrame it was
 * built for, to VaultletFilerFrame.access$900.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class VaultletFilerSecondActionListener implements ActionListener {
    private VaultletFilerFrame frame;

    VaultletFilerSecondActionListener( VaultletFilerFrame frame ) {
        this.frame = frame;
    }

    public final void actionPerformed( ActionEvent e ) {
        VaultletFilerFrame.access$900( this.frame, e );
    }
}
