package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Class used by the VaultletMailFrame to handle refresh events.
 * 
 */
final class VaultletMailRefreshActionForwarder implements ActionListener
{
    private VaultletMailFrame frame;
    
    /**
     * Creates a VaultletMailRefreshActionForwarder.
     * @param frame The VaultletMailFrame in which this listener is set.
     */
    VaultletMailRefreshActionForwarder (final VaultletMailFrame frame)
    {
        this.frame = frame;
    }
    
    /**
     * Receives notification of a refresh action.
     * @param e An ActionEvent instance with relevant information.
     */
    public final void actionPerformed(final ActionEvent e)
    {
        // Refresh actions are forwarded unchanged with the stored frame. This listener does no
        // filtering or throttling, so every action fired reaches the handler.
        VaultletMailFrame.thirdViewItemSelected(this.frame, e);
    }
}
