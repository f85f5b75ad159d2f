package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * A PasswordValetMouseForwarder is used to handle mouse events
 * in a PasswordValetFrame.
 * 
 */
final class PasswordValetMouseForwarder extends MouseAdapter
{
    private PasswordValetFrame frame;

    /**
     * Creates a PasswordValetMouseForwarder.
     * @param frame The PasswordValetFrame in which this mouse
     * listener is set.
     */
    PasswordValetMouseForwarder(final PasswordValetFrame frame)
    {
        this.frame = frame;
    }

    /**
     * Only press and release are forwarded, each to its own handler. Clicks, drags, moves and
     * wheel events fall to MouseAdapter's empty methods.
     */
    @Override
    public final void mousePressed(final MouseEvent e)
    {
        PasswordValetFrame.descriptionFieldMousePressed(this.frame, e);
    }

    @Override
    public final void mouseReleased(final MouseEvent e)
    {
        PasswordValetFrame.descriptionFieldMouseReleased(this.frame, e);
    }
}
