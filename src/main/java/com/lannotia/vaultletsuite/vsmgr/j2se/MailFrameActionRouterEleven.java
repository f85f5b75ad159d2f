/*
 * On every action, calls serializeCurrentAttachment on the mail frame held from construction; the
 * event itself is not read.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MailFrameActionRouterEleven implements ActionListener {

    private VaultletMailFrame frame;

    MailFrameActionRouterEleven(VaultletMailFrame frame) {
        this.frame = frame;
    }

    public final void actionPerformed(ActionEvent event) {
        this.frame.serializeCurrentAttachment();
    }
}
