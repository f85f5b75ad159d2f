package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Class in charge of forwarding PasswordValetFrame action events.
 * 
 */
final class PasswordValetActionForwarder implements ActionListener
{
    private PasswordValetFrame frame;

    /**
     * Creates a PasswordValetActionForwarder for the given
     * PasswordValetFrame.
     * @param frame The PasswordValetFrame.
     */
    PasswordValetActionForwarder(final PasswordValetFrame frame)
    {
        this.frame = frame;
    }

    /**
     * Invoked when an action occurs.
     * @param e the ActionEvent passed to this ActionListener.
     */
    public final void actionPerformed(final ActionEvent e)
    {
        // The event goes unchanged to the static handler with the stored frame. Telling actions
        // apart by command or source is left to the handler.
        PasswordValetFrame.defaultFontMenuItemActionPerformed(this.frame, e);
    }
}
