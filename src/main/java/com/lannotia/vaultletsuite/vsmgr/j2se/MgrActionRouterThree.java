/*
 * Calls openMainUrl on the manager given at construction whenever an action fires; the event is
 * not read.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MgrActionRouterThree implements ActionListener
{

    private VaultletSuiteMgr mgr;

    MgrActionRouterThree(VaultletSuiteMgr mgr) {
        this.mgr = mgr;
    }

    public final void actionPerformed(ActionEvent event) {
        mgr.openMainUrl();
    }
}
