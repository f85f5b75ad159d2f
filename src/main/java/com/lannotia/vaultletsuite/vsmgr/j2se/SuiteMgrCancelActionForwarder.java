package com.lannotia.vaultletsuite.vsmgr.j2se;

import com.lannotia.vaultletsuite.exceptions.OperationCanceledException;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Class used by the VaultletSuiteMgr interface to handle cancel
 * events by closing the application.
 * 
 */
final class SuiteMgrCancelActionForwarder implements ActionListener
{
    private VaultletSuiteMgr mgr;
    
    /**
     * Creates a SuiteMgrCancelActionForwarder to bind with the given
     * VaultletSuiteMgr object so as to catch cancel events and exit if needed.
     * @param mgr The VaultletSuiteManager to connect this object with.
     */
    SuiteMgrCancelActionForwarder(final VaultletSuiteMgr mgr)
    {
        this.mgr = mgr;
    }
    
    /**
     * Invoked when the widget that is set to listen to events fires an action.
     * @param e the ActionEvent passed to this ActionListener.
     */
    public final void actionPerformed(final ActionEvent e)
    {
        try
        {
            // The close is requested with true. If it is canceled, OperationCanceledException is
            // caught and ignored below, so the cancel button just leaves the application running.
            this.mgr.closeApplication(true);
        }
        catch (OperationCanceledException ex)
        {
            // The close was canceled; nothing else to do.
        }
    }
}
