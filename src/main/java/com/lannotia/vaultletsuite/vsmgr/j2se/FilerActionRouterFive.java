/*
 * Passes each action event to VaultletFilerFrame's static handleFilerActionFive, together with the
 * frame supplied at construction.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FilerActionRouterFive implements ActionListener {
    
    private VaultletFilerFrame f;
    
    FilerActionRouterFive(VaultletFilerFrame frame) {
        this.f = frame;
    }
    
    public final void actionPerformed(ActionEvent event) {
        VaultletFilerFrame.handleFilerActionFive(this.f,event);
    }
}
