/*
 * Action listener that calls openFaq on the stored suite manager for every action event, whatever
 * its source or command.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SuiteMgrPrimaryActionHandler implements ActionListener
{
    private VaultletSuiteMgr mgr;



    SuiteMgrPrimaryActionHandler(VaultletSuiteMgr mgr)
    {
        this.mgr = mgr;
    }



    public final void actionPerformed(ActionEvent evt)
    {
        mgr.openFaq();
    }
}
