package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Class used by the VaultletMailFrame to catch search action events.
 * 
 */
final class VaultletMailSearchActionForwarder implements ActionListener
{
    private VaultletMailFrame frame;
    
    /**
     * Creates a VaultletMailSearchActionForwarder
     * @param frame The VaultletMailFrame in which this listener is set.
     */
    VaultletMailSearchActionForwarder (final VaultletMailFrame frame)
    {
        this.frame = frame;
    }
    
    /**
     * Handles the actionPerformed event.
     * @param e The ActionEvent that triggered this method call.
     */
    public final void actionPerformed(final ActionEvent e)
    {
        // Search actions are forwarded unchanged with the stored frame. No filtering is done here,
        // so every action fired by the attached components reaches the handler.
        VaultletMailFrame.deleteButtonActionPerformed(this.frame, e);
    }
}
