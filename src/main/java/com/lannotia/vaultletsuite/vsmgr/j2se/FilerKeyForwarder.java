/*
 * Forwards every key press, unfiltered, to VaultletFilerFrame's static handleFilerKeyPressedAlt
 * with the frame held from construction.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class FilerKeyForwarder extends KeyAdapter {
    private VaultletFilerFrame frame;

    FilerKeyForwarder(VaultletFilerFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void keyPressed(KeyEvent event) {
        VaultletFilerFrame.handleFilerKeyPressedAlt(this.frame,event);
    }
}
