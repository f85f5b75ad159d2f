package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Class used by the VaultletMailFrame to perform actions on
 * panels.
 * 
 */
final class VaultletMailPanelActionForwarder implements ActionListener
{
    private VaultletMailFrame frame;
    
    /**
     * Creates a VaultletMailPanelActionForwarder
     * @param frame The VaultletMailFrame in which this listener is set.
     */
    VaultletMailPanelActionForwarder (final VaultletMailFrame frame)
    {
        this.frame = frame;
    }
    
    /**
     * Handles the actionPerformed event.
     * @param e The ActionEvent that triggered this method call.
     */
    public final void actionPerformed(final ActionEvent e)
    {
        // Panel actions reach the static handler with the stored frame. Which panel fired the
        // event is left for the handler to read from the event.
        VaultletMailFrame.firstFilterItemSelected(this.frame, e);
    }
}
