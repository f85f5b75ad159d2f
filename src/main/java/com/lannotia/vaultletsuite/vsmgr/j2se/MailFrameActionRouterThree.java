/*
 * Passes each action event, with the frame given at construction, to VaultletMailFrame's static
 * thirdFilterItemSelected.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MailFrameActionRouterThree implements ActionListener {

    private VaultletMailFrame frame;

    MailFrameActionRouterThree(VaultletMailFrame frame) {
        this.frame = frame;
    }

    public final void actionPerformed(ActionEvent event) {
        VaultletMailFrame.thirdFilterItemSelected(this.frame, event);
    }
}
