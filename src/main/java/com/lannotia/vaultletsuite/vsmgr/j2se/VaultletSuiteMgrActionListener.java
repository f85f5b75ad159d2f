/*
 * Responds to any action event by calling openSignUpUrl on the manager supplied at construction.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class VaultletSuiteMgrActionListener implements ActionListener
{
    private VaultletSuiteMgr mgr;

    VaultletSuiteMgrActionListener(VaultletSuiteMgr mgr)
    {
        this.mgr = mgr;
    }//end VaultletSuiteMgrActionListener(VaultletSuiteMgr)//

    public final void actionPerformed(ActionEvent e)
    {
        // The event is never read, so every source and action command triggers this same call.
        mgr.openSignUpUrl();
    }//end public void actionPerformed(ActionEvent)//
}//end final class VaultletSuiteMgrActionListener
