/*
 * Passes each action event to VaultletFilerFrame's static handleFilerActionThree, together with
 * the frame supplied at construction.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FilerActionRouterThree implements ActionListener {

    private VaultletFilerFrame frame;

    FilerActionRouterThree(VaultletFilerFrame frame) {
        this.frame = frame;
    }

    public final void actionPerformed(ActionEvent event) {
        VaultletFilerFrame.handleFilerActionThree(this.frame,event);
    }
}
