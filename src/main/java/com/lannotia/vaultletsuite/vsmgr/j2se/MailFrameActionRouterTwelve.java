/*
 * Passes each action event, with the frame given at construction, to VaultletMailFrame's static
 * option169Value0Selected.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MailFrameActionRouterTwelve implements ActionListener {

    private VaultletMailFrame frame;
    
    MailFrameActionRouterTwelve(VaultletMailFrame frame) {
        this.frame = frame;
    }

    public final void actionPerformed(ActionEvent event) {
        VaultletMailFrame.option169Value0Selected(this.frame, event);
    }
}
