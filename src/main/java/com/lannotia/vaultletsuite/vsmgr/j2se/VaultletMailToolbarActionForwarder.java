package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Class used by the VaultletMailFrame to trigger action on toolbar
 * compoents.
 * 
 */
final class VaultletMailToolbarActionForwarder implements ActionListener
{
    private VaultletMailFrame frame;
    
    /**
     * Creates a VaultletMailToolbarActionForwarder
     * @param frame The VaultletMailFrame in which this listener is set.
     */
    VaultletMailToolbarActionForwarder (final VaultletMailFrame frame)
    {
        this.frame = frame;
    }
    
    /**
     * Handles the actionPerformed event.
     * @param e The ActionEvent that triggered this method call.
     */
    public final void actionPerformed(final ActionEvent e)
    {
        // The frame stored at construction, not the event source, decides which frame handles the
        // toolbar action. The event is passed on unchanged.
        VaultletMailFrame.mailFormat132Selected(this.frame, e);
    }
}
