package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Class used by the VaultletMailFrame to perform actions on
 * its components.
 * 
 */
final class VaultletMailActionForwarder implements ActionListener
{
    private VaultletMailFrame frame;
    
    /**
     * Creates a VaultletMailActionForwarder
     * @param frame The VaultletMailFrame in which this listener is set.
     */
    VaultletMailActionForwarder (final VaultletMailFrame frame)
    {
        this.frame = frame;
    }
    
    /**
     * Handles the actionPerformed event.
     * @param e The ActionEvent that triggered this method call.
     */
    public final void actionPerformed(final ActionEvent e)
    {
        // No work is done here. The static handler gets the frame stored at construction and the
        // event unchanged, so each instance serves only one frame.
        VaultletMailFrame.replyAllButtonActionPerformed(this.frame, e);
    }
}
