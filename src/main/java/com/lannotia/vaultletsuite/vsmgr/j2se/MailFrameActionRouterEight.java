/*
 * Forwards each action to VaultletMailFrame's static deleteAllMessagesInCurrentFolder with the
 * stored frame, so the handling itself lives in the frame class.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MailFrameActionRouterEight implements ActionListener {
    
    private VaultletMailFrame frame;
    
    MailFrameActionRouterEight(VaultletMailFrame frame) {
        this.frame = frame;
    }
    
    public final void actionPerformed(ActionEvent event) {
        VaultletMailFrame.deleteAllMessagesInCurrentFolder(this.frame, event);
    }
}
