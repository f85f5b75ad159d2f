/*
 * Action listener that passes every action event, together with the VaultletFilerFrame it was
 * built for, to VaultletFilerFrame.access$500.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class VaultletFilerThirdActionListener implements ActionListener {
    private VaultletFilerFrame frame;

    VaultletFilerThirdActionListener( VaultletFilerFrame frame ) {
        this.frame = frame;
    }

    public final void actionPerformed( ActionEvent e ) {
        VaultletFilerFrame.access$500( this.frame, e );
    }
}
