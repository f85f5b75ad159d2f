package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * A PasswordValetFocusForwarder is used to handle focus events
 * in a PasswordValetFrame.
 * 
 */
final class PasswordValetFocusForwarder extends FocusAdapter
{
    private PasswordValetFrame frame;

    /**
     * Creates a PasswordValetFocusForwarder.
     * @param frame The PasswordValetFrame in which this focus listener
     * is set.
     */
    PasswordValetFocusForwarder(PasswordValetFrame frame)
    {
        this.frame = frame;
    }

    /**
     * Call the focusGained handler code.
     * @param e the FocusEvent passed to this focusGained listener.
     */
    @Override
    public final void focusGained(final FocusEvent e)
    {
        // Only focusGained is overridden, and focus loss goes to FocusAdapter's empty method.
        // Temporary and permanent focus gains both arrive here, with no distinction made.
        PasswordValetFrame.contentAreaFocusGained(this.frame, e);
    }
}
