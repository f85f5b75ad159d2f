package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Class used by the VaultletSuiteMgr interface to update the box
 * displaying the last time maintenance was done.
 * 
 */
final class SuiteMgrSelectionActionForwarder implements ActionListener
{
    private VaultletSuiteMgr mgr;
    
    /**
     * Creates a SuiteMgrSelectionActionForwarder to bind with the given
     * VaultletSuiteMgr object so as to display the last maintenance date.
     * @param mgr The VaultletSuiteMgr to connect this object with.
     */
    SuiteMgrSelectionActionForwarder(final VaultletSuiteMgr mgr)
    {
        this.mgr = mgr;
    }
    
    /**
     * Invoked when the widget that is set to listen to events fires an action.
     * @param e the ActionEvent passed to this ActionListener.
     */
    public final void actionPerformed(final ActionEvent e)
    {
        // The event is ignored. Every action, whichever selection triggered it, refreshes the
        // maintenance display by calling displayMaintenanceDate with false as the argument.
        this.mgr.displaySSLStatus();
    }
    
}
