/*
 * Passes each action event to VaultletFilerFrame's static handleFilerActionTwo, together with the
 * frame supplied at construction.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FilerActionRouterTwo implements ActionListener {
    private VaultletFilerFrame frame;

    FilerActionRouterTwo(VaultletFilerFrame frame) {
        this.frame = frame;
    }

    public final void actionPerformed(ActionEvent event) {
        VaultletFilerFrame.handleFilerActionTwo(this.frame,event);
    }
}
