/*
 * Action listener that calls displayCommunicationsMgr on the suite manager given at construction
 * for every event, ignoring the event's contents.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SuiteMgrActionForwarder implements ActionListener
{
    private VaultletSuiteMgr mgr;



    SuiteMgrActionForwarder(VaultletSuiteMgr mgr)
    {
        this.mgr = mgr;
    }



    public final void actionPerformed(ActionEvent evt)
    {
        mgr.displayCommunicationsMgr();
    }
}
