package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Class used by the VaultletSuiteMgr interface to forward action
 * events to the VaultletSuiteMgr.
 * 
 */
final class SuiteMgrActionForwarder2 implements ActionListener
{
    private VaultletSuiteMgr mgr;
    
    /**
     * Creates a SuiteMgrActionForwarder2 for the given VaultletSuiteMgr object.
     * @param mgr The VaultletSuiteMgr object to connect this object with.
     */
    SuiteMgrActionForwarder2(final VaultletSuiteMgr mgr)
    {
        this.mgr = mgr;
    }
    
    /**
     * Invoked when the widget that is set to listen to events fires an action.
     * @param e the ActionEvent passed to this ActionListener.
     */
    public final void actionPerformed(final ActionEvent e)
    {
        // The event is never read. Any action from any widget this listener is attached to
        // triggers the same passphrase change call on the manager.
        this.mgr.changeAccountPassphrase();
    }
    
}
