package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Class used by the VaultletMailFrame to handle action events
 * on buttons.
 * 
 */
final class VaultletMailButtonActionForwarder implements ActionListener
{
    private VaultletMailFrame frame;
    
    /**
     * Creates a VaultletMailButtonActionForwarder
     * @param frame The VaultletMailFrame in which this listener is set.
     */
    VaultletMailButtonActionForwarder (final VaultletMailFrame frame)
    {
        this.frame = frame;
    }
    
    /**
     * Handles the actionPerformed event.
     * @param e The ActionEvent that triggered this method call.
     */
    public final void actionPerformed(final ActionEvent e)
    {
        // Button actions are forwarded unchanged with the stored frame. Which button fired is for
        // the handler to tell from the event's source or command.
        VaultletMailFrame.composeButtonActionPerformed(this.frame, e);
    }
}
