/*
 * On any action, calls the frame's clientUtils.setSenderStatusBlocked with the frame, its
 * addressBookManager and its currentMail. All three are read when the event fires, not at
 * construction.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MailFrameActionRouterTwo implements ActionListener {

    private VaultletMailFrame frame;

    MailFrameActionRouterTwo(VaultletMailFrame frame) {
        this.frame = frame;
    }

    public final void actionPerformed(ActionEvent event) {
        this.frame.clientUtils.setSenderStatusBlocked(this.frame, this.frame.addressBookManager, this.frame.currentMail);
    }
}
