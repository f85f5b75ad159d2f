package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action forwarder for the VaultletFilerFrame.
 * 
 */
final class VaultletFilerActionForwarder implements ActionListener
{
    private VaultletFilerFrame frame;
    
    /**
     * Creates a VaultletFilerActionForwarder.
     * @param frame The VaultletFilerFrame for which this instance
     * forwards events and handles them.
     */
    VaultletFilerActionForwarder(final VaultletFilerFrame frame)
    {
        this.frame = frame;
    }
    
    /**
     * Forwards the event to the frame.
     * @param e the ActionEvent passed to this ActionListener.
     */
    public final void actionPerformed (final ActionEvent e)
    {
        // Filer actions are forwarded unchanged with the frame stored at construction. The handler
        // alone decides which action the event represents.
        VaultletFilerFrame.handleFilerAction(this.frame, e);
    }
}
