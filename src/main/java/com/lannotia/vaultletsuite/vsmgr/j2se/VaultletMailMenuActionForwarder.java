package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Class used by the VaultletMailFrame to handle action events
 * on menus.
 * 
 */
final class VaultletMailMenuActionForwarder implements ActionListener
{
    private VaultletMailFrame frame;
    
    /**
     * Creates a VaultletMailMenuActionForwarder
     * @param frame The VaultletMailFrame in which this listener is set.
     */
    VaultletMailMenuActionForwarder (final VaultletMailFrame frame)
    {
        this.frame = frame;
    }
    
    /**
     * Handles the actionPerformed event.
     * @param e The ActionEvent that triggered this method call.
     */
    public final void actionPerformed(final ActionEvent e)
    {
        // Menu actions go to the static handler together with the stored frame, so the handler
        // needs no lookup from the event source to find its frame.
        VaultletMailFrame.selectAllMessageText(this.frame, e);
    }
}
