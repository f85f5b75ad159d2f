/*
 * Passes each action event to the stored mail frame's own instance method
 * printItem_actionPerformed.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MailFrameActionRouterThirteen implements ActionListener {
    
    private VaultletMailFrame frame;
    
    MailFrameActionRouterThirteen(VaultletMailFrame frame) {
        this.frame = frame;
    }
    
    public final void actionPerformed(ActionEvent event) {
        this.frame.printItem_actionPerformed(event);
    }
}
