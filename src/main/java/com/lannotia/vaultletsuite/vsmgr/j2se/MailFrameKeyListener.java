package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Enter on the attachment View button views the selected attachment; other keys are ignored.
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
