/*
 * Passes each action event, with the frame given at construction, to VaultletMailFrame's static
 * resetTextSize.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MailFrameActionRouterSix implements ActionListener {
    
    private VaultletMailFrame frame;
    
    MailFrameActionRouterSix(VaultletMailFrame frame) {
        this.frame = frame;
    }
    
    public final void actionPerformed(ActionEvent event) {
        VaultletMailFrame.resetTextSize(this.frame, event);
    }
}
