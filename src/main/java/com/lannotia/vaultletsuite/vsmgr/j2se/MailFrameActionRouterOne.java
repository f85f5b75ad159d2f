/*
 * Passes each action event, with the frame given at construction, to VaultletMailFrame's static
 * selectPreviousNode.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MailFrameActionRouterOne implements ActionListener {

    private VaultletMailFrame frame;

    MailFrameActionRouterOne(VaultletMailFrame frame) {
        this.frame = frame;
    }

    public final void actionPerformed(ActionEvent event) {
        VaultletMailFrame.selectPreviousNode(this.frame, event);
    }
}
