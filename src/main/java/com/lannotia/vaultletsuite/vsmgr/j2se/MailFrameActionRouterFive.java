/*
 * Passes each action event, with the frame given at construction, to VaultletMailFrame's static
 * forwardButtonActionPerformed.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MailFrameActionRouterFive implements ActionListener {

    private VaultletMailFrame frame;

    MailFrameActionRouterFive(VaultletMailFrame frame) {
        this.frame = frame;
    }

    public final void actionPerformed(ActionEvent event) {
        VaultletMailFrame.forwardButtonActionPerformed(this.frame, event);
    }
}
