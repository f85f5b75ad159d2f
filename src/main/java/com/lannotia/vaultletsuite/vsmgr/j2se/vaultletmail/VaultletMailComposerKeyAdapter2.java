/*
 * Sends every key press to the composer frame's buttonKeyPressed, while key release and key typed
 * events fall through to KeyAdapter's empty defaults.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class VaultletMailComposerKeyAdapter2 extends KeyAdapter {
    private VaultletMailComposerFrame frame;

    VaultletMailComposerKeyAdapter2(VaultletMailComposerFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void keyPressed(KeyEvent e) {
        frame.buttonKeyPressed(e);
    }
}
