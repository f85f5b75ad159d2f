package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Class used by the VaultletMailFrame to perform actions on
 * its components.
 * 
 */
final class VaultletMailListActionForwarder implements ActionListener
{
    private VaultletMailFrame frame;
    
    /**
     * Creates a VaultletMailListActionForwarder
     * @param frame The VaultletMailFrame in which this listener is set.
     */
    VaultletMailListActionForwarder (final VaultletMailFrame frame)
    {
        this.frame = frame;
    }
    
    /**
     * Handles the actionPerformed event.
     * @param e The ActionEvent that triggered this method call.
     */
    public final void actionPerformed(final ActionEvent e)
    {
        // List actions are forwarded unchanged with the stored frame. Which list item or component
        // fired is left for the handler to work out.
        VaultletMailFrame.clearCacheActionPerformed(this.frame, e);
    }
}
