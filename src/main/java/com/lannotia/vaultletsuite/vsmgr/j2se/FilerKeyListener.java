/*
 * Forwards each key press, unfiltered, to VaultletFilerFrame's static handleFilerKeyPressed with
 * the stored frame.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class FilerKeyListener extends KeyAdapter {
    private VaultletFilerFrame frame;

    FilerKeyListener(VaultletFilerFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void keyPressed(KeyEvent event) {
        VaultletFilerFrame.handleFilerKeyPressed(this.frame,event);
    }
}
