package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Class used by the PasswordValetFrame to catch save action events.
 * 
 */
final class PasswordValetSaveActionForwarder implements ActionListener
{
    private PasswordValetFrame frame;
    
    /**
     * Creates a PasswordValetSaveActionForwarder
     * @param frame The PasswordValetFrame in which this listener is set.
     */
    PasswordValetSaveActionForwarder (final PasswordValetFrame frame)
    {
        this.frame = frame;
    }

    /**
     * Handles the actionPerformed event.
     * @param e The ActionEvent that triggered this method call.
     */
    public final void actionPerformed(final ActionEvent e)
    {
        // Hide button actions go to the hide handler.
        PasswordValetFrame.hideButtonActionPerformed(this.frame, e);
    }
}
