/*
 * Mouse listener that calls openSelectedFile on its VaultletFilerFrame when the user
 * double-clicks.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class VaultletFilerDoubleClickAdapter extends MouseAdapter {
    private VaultletFilerFrame frame;

    VaultletFilerDoubleClickAdapter( VaultletFilerFrame frame ) {
        this.frame = frame;
    }

    @Override
    public final void mouseClicked( MouseEvent e ) {
        // Only a click count of exactly 2 matches, so a triple click opens the file once and not
        // twice.
        if ( e.getClickCount() == 2 ) this.frame.openSelectedFile();
    }
}
