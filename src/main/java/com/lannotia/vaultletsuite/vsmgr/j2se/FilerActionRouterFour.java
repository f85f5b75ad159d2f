/*
 * Adapts a Swing action callback into a call to VaultletFilerFrame's static handleFilerActionFour,
 * with the stored frame and the event.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FilerActionRouterFour implements ActionListener{

    private VaultletFilerFrame frame;
    
    FilerActionRouterFour(VaultletFilerFrame frame) {
        this.frame = frame;
    }
    
    public final void actionPerformed(ActionEvent event) {
        VaultletFilerFrame.handleFilerActionFour(this.frame,event);
    }
}
