/*
 * On any action, passes VaultletSuiteVars.filerAppDir to the manager's storeStartupMode. The
 * static field is read at event time rather than captured at construction.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se;

import com.lannotia.vaultletsuite.VaultletSuiteVars;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MgrActionRouterTwo implements ActionListener
{

    private VaultletSuiteMgr mgr;

    MgrActionRouterTwo(VaultletSuiteMgr mgr) {
        this.mgr = mgr;
    }

    public final void actionPerformed(ActionEvent event) {
        mgr.storeStartupMode(VaultletSuiteVars.filerAppDir);
    }
}
