package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Class used by the VaultletMailFrame to catch print action events.
 * 
 */
final class VaultletMailPrintActionForwarder implements ActionListener
{
    private VaultletMailFrame frame;
    
    /**
     * Creates a VaultletMailPrintActionForwarder
     * @param frame The VaultletMailFrame in which this listener is set.
     */
    VaultletMailPrintActionForwarder (final VaultletMailFrame frame)
    {
        this.frame = frame;
    }
    
    /**
     * Handles the actionPerformed event.
     * @param e The ActionEvent that triggered this method call.
     */
    public final void actionPerformed(final ActionEvent e)
    {
        VaultletMailFrame.preference143FirstSelected(this.frame, e);
    }
}
