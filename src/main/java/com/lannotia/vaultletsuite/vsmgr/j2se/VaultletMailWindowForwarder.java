package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Class used by the VaultletMailFrame to handle window-related events
 * on the VaultletMailFrame.
 * 
 */
final class VaultletMailWindowForwarder extends WindowAdapter
{
    private VaultletMailFrame frame;
    
    /**
     * Creates a VaultletMailWindowForwarder.
     * @param frame The VaultletMailFrame in which this listener is set.
     */
    VaultletMailWindowForwarder(final VaultletMailFrame frame)
    {
        this.frame = frame;
    }
    
    /**
     * Only windowClosing is overridden. All other window events fall through to WindowAdapter's
     * empty methods and are ignored.
     */
    @Override
    public final void windowClosing(final WindowEvent e)
    {
        VaultletMailFrame.formWindowClosing(this.frame, e);
    }

}
