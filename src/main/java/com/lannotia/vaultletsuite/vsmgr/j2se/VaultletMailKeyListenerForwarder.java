package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Class used by the VaultletMailFrame to handle keyEvents.
 * 
 */
final class VaultletMailKeyListenerForwarder extends KeyAdapter
{
    private VaultletMailFrame frame;
    
    /**
     * Creates a VaultletMailKeyListenerForwarder.
     * @param frame The VaultletMailFrame in which this listener is set.
     */
    VaultletMailKeyListenerForwarder(final VaultletMailFrame frame)
    {
        this.frame = frame;
    }
    
    /**
     * Handles the keyPressed event.
     * @param e The KeyEvent that triggered this method call.
     */
    @Override
    public final void keyPressed(final KeyEvent e)
    {
        // Only keyPressed events reach replyButtonKeyPressed. keyTyped and keyReleased stay with
        // KeyAdapter's empty methods and are never forwarded.
        VaultletMailFrame.replyButtonKeyPressed(this.frame, e);
    }
}
