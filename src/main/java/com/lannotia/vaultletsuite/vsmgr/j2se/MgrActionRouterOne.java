/*
 * Calls displayDriveLocator on the manager given at construction whenever an action fires; the
 * event is not read.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MgrActionRouterOne implements ActionListener
{

    private VaultletSuiteMgr mgr;

    MgrActionRouterOne(VaultletSuiteMgr mgr) {
        this.mgr = mgr;
    }

    public final void actionPerformed(ActionEvent event) {
        this.mgr.displayDriveLocator();
    }
}
