package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Class used by the VaultletMailFrame to handle keyPress events.
 * 
 */
final class VaultletMailKeyPressForwarder extends KeyAdapter
{
    private VaultletMailFrame frame;
    
    /**
     * Creates a VaultletMailKeyPressForwarder.
     * @param frame The VaultletMailFrame in which this listener is set.
     */
    VaultletMailKeyPressForwarder(final VaultletMailFrame frame)
    {
        this.frame = frame;
    }
    
    /**
     * Forwards the event to the frame.
     * @param e the KeyEvent passed to this KeyPressed listener.
     */
    @Override
    public final void keyPressed (final KeyEvent e)
    {
        // Only keyPressed is forwarded. keyTyped and keyReleased fall to KeyAdapter's empty
        // methods, so those events never reach the frame's handler.
        VaultletMailFrame.refreshButtonKeyPressed(this.frame, e);
    }
}
