/*
 * Passes each action event, with the frame given at construction, to VaultletMailFrame's static
 * previousMessageActionPerformed.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MailFrameActionRouterNine implements ActionListener {

    private VaultletMailFrame frame;

    MailFrameActionRouterNine(VaultletMailFrame frame) {
        this.frame = frame;
    }

    public final void actionPerformed(ActionEvent event) {
        VaultletMailFrame.previousMessageActionPerformed(this.frame, event);
    }
}
