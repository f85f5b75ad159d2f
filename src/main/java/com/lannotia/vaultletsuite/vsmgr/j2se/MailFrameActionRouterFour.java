/*
 * Passes each action event, with the frame given at construction, to VaultletMailFrame's static
 * preference149Toggled.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MailFrameActionRouterFour implements ActionListener {

    private VaultletMailFrame frame;

    MailFrameActionRouterFour(VaultletMailFrame frame) {
        this.frame = frame;
    }

    public final void actionPerformed(ActionEvent event) {
        VaultletMailFrame.preference149Toggled(this.frame, event);
    }
}
