/*
 * Passes each action event, with the frame given at construction, to VaultletMailFrame's static
 * displayOnDoubleClickSelected.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MailFrameActionRouterTen implements ActionListener {

    private VaultletMailFrame frame;

    MailFrameActionRouterTen(VaultletMailFrame frame) {
        this.frame = frame;
    }

    public final void actionPerformed(ActionEvent event) {
        VaultletMailFrame.displayOnDoubleClickSelected(this.frame, event);
    }
}
