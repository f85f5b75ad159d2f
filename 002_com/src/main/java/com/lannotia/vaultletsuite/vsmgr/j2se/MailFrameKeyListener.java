package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Sends every key press on the mail frame to its static key handler.
 */
final class MailFrameKeyListener extends KeyAdapter {
    private VaultletMailFrame frame;
    
    MailFrameKeyListener(VaultletMailFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void keyPressed(KeyEvent event) {
        if (VaultletSuiteJFrame.isEnterKey(event)) this.frame.viewCurrentAttachment();
    }
}
