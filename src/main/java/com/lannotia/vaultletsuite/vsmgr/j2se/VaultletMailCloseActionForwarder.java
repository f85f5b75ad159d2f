package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Class used by the VaultletMailFrame to catch close action events.
 * 
 */
final class VaultletMailCloseActionForwarder implements ActionListener
{
    private VaultletMailFrame frame;
    
    /**
     * Creates a VaultletMailCloseActionForwarder
     * @param frame The VaultletMailFrame in which this listener is set.
     */
    VaultletMailCloseActionForwarder (final VaultletMailFrame frame)
    {
        this.frame = frame;
    }
    
    /**
     * Handles the actionPerformed event.
     * @param e The ActionEvent that triggered this method call.
     */
    public final void actionPerformed(final ActionEvent e)
    {
        // Close actions are forwarded unchanged with the stored frame. Whether anything actually
        // closes is decided entirely inside toggleF11State.
        VaultletMailFrame.toggleF11State(this.frame, e);
    }
}
