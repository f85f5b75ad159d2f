/*
 * Calls hideAndDetach on the stored mail frame whenever an action fires; the event is ignored.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MailFrameActionRouterSeven implements ActionListener {

    private VaultletMailFrame frame;

    MailFrameActionRouterSeven(VaultletMailFrame frame) {
        this.frame = frame;
    }

    public final void actionPerformed(ActionEvent event) {
        this.frame.hideAndDetach();
    }
}
