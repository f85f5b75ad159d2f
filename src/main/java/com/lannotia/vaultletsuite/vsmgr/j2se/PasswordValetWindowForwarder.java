package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Class used by the PasswordValetFrame to handle window-related events
 * on the opened window.
 * 
 */
final class PasswordValetWindowForwarder extends WindowAdapter
{
    private PasswordValetFrame frame;
    
    /**
     * Creates a PasswordValetWindowForwarder.
     * @param frame The PasswordValetFrame in which this listener is set.
     */
    PasswordValetWindowForwarder(final PasswordValetFrame frame)
    {
        this.frame = frame;
    }

    /**
     * Handles when the user presses the red X on the window.
     * @param e The window-related event.
     */
    @Override
    public final void windowClosing(final WindowEvent e)
    {
        // The handler decides what closing means. Whether the window actually closes also depends
        // on the frame's default close operation, which this listener does not change.
        PasswordValetFrame.formWindowClosing(this.frame, e);
    }

}
