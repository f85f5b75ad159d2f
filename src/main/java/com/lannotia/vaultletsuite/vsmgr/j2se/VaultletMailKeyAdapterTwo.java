/*
 * Key listener that hands every key press, unfiltered, to the frame's messageTable_keyPressed
 * method.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class VaultletMailKeyAdapterTwo extends KeyAdapter {
    private VaultletMailFrame frame;


    VaultletMailKeyAdapterTwo( VaultletMailFrame frame ) {
        this.frame = frame;
    }

    @Override
    public final void keyPressed( KeyEvent ke ) {
        // Any choice of which keys matter happens inside that method.
        this.frame.messageTable_keyPressed(ke);
    }
}
