/*
 * Forwards every key press to VaultletMailFrame's static deleteButtonKeyPressed; any choice of
 * which keys count is left to that method.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class MailFrameKeyForwarder extends KeyAdapter {
    private VaultletMailFrame frame;

    MailFrameKeyForwarder(VaultletMailFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void keyPressed(KeyEvent event) {
        VaultletMailFrame.deleteButtonKeyPressed(this.frame, event);
    }
}
