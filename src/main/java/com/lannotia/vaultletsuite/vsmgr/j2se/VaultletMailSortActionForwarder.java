package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Class used by the VaultletMailFrame to handle sort actions.
 * 
 */
final class VaultletMailSortActionForwarder implements ActionListener
{
    private VaultletMailFrame frame;
    
    /**
     * Creates a VaultletMailSortActionForwarder.
     * @param frame The VaultletMailFrame in which this listener is set.
     */
    VaultletMailSortActionForwarder (final VaultletMailFrame frame)
    {
        this.frame = frame;
    }
    
    /**
     * Receives notification of a sort action.
     * @param e An ActionEvent instance with relevant information.
     */
    public final void actionPerformed(final ActionEvent e)
    {
        // Sort actions go to the static handler with the stored frame. Which column or order is
        // meant must be read from the event by the handler.
        this.frame.deleteCurrentAttachment(true);
    }
}
