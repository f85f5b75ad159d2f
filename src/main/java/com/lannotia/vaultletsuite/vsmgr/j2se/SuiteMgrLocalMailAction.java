/*
 * Passes VaultletSuiteVars.valetAppDir to the manager's storeStartupMode on every action event,
 * whatever the event's source or command.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se;

import com.lannotia.vaultletsuite.VaultletSuiteVars;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SuiteMgrLocalMailAction implements ActionListener
{
    /**
     * The manager given at construction, which receives every call this listener makes.
     */
    private VaultletSuiteMgr mgr;



    SuiteMgrLocalMailAction(VaultletSuiteMgr mgr)
    {
        this.mgr = mgr;
    }



    /**
     * Opens the directory held in VaultletSuiteVars.valetAppDir through
     * VaultletSuiteMgr.openDirectory, whatever the event.
     */
    public final void actionPerformed(ActionEvent evt)
    {
        mgr.storeStartupMode(VaultletSuiteVars.valetAppDir);
    }
}
