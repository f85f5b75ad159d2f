package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Forwards key presses on the respond-to-all button to the frame's handler.
 */
final class AddressButtonKeyAdapter extends KeyAdapter {
    private VaultletMailFrame frame;

    AddressButtonKeyAdapter(VaultletMailFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void keyPressed(KeyEvent e) {
        VaultletMailFrame.replyAllButtonKeyPressed(this.frame, e);
    }
}
