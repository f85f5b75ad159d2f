/*
 * Action listener that calls generatePopupDropBoxCode on the suite manager given at construction
 * for every event, without looking at the event.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SuiteMgrPopupDropBoxCodeListener implements ActionListener
{
    private VaultletSuiteMgr mgr;



    SuiteMgrPopupDropBoxCodeListener(VaultletSuiteMgr mgr)
    {
        this.mgr = mgr;
    }



    public final void actionPerformed(ActionEvent evt)
    {
        mgr.generatePopupDropBoxCode();
    }
}
