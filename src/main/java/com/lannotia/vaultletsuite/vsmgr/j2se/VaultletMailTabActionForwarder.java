package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Class used by the VaultletMailFrame to handle tab events.
 * 
 */
final class VaultletMailTabActionForwarder implements ActionListener
{
    private VaultletMailFrame frame;
    
    /**
     * Creates a VaultletMailTabActionForwarder.
     * @param frame The VaultletMailFrame in which this listener is set.
     */
    VaultletMailTabActionForwarder (final VaultletMailFrame frame)
    {
        this.frame = frame;
    }
    
    /**
     * Receives notification of a tab action.
     * @param e An ActionEvent instance with relevant information.
     */
    public final void actionPerformed(final ActionEvent e)
    {
        // Tab actions reach the static handler with the stored frame. The event is not inspected
        // here, so every action is forwarded as is.
        VaultletMailFrame.reverseTextDirectionActionPerformed(this.frame, e);
    }
}
