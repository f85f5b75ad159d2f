package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Class used by the VaultletMailFrames to forward mouseEvents.
 * 
 */
final class VaultletMailMouseForwarder extends MouseAdapter
{
    private VaultletMailFrame frame;

    /**
     * Creates a VaultletMailMouseForwarder.
     * @param frame The VaultletMailFrame in which this listener is set.
     */
    VaultletMailMouseForwarder(final VaultletMailFrame frame)
    {
        this.frame = frame;
    }

    /**
     * Press and release are forwarded separately. Click, enter, exit, drag, move and wheel events
     * stay with MouseAdapter's empty methods and are ignored.
     */
    @Override
    public final void mousePressed(final MouseEvent e)
    {
        this.frame.showTextPopup(e);
    }

    @Override
    public final void mouseReleased(final MouseEvent e)
    {
        this.frame.showTextPopup(e);
    }
}
