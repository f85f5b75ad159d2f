package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Class used by the PasswordValetFrame to perform actions on
 * its dialog.
 * 
 */
final class PasswordValetDialogActionForwarder implements ActionListener
{
    private PasswordValetFrame frame;
    
    /**
     * Creates a PasswordValetDialogActionForwarder
     * @param frame The PasswordValetFrame in which this listener is set.
     */
    PasswordValetDialogActionForwarder (final PasswordValetFrame frame)
    {
        this.frame = frame;
    }
    
    /**
     * Forwards the event to the frame.
     * @param e the ActionEvent passed to this ActionListener.
     */
    public final void actionPerformed (final ActionEvent e)
    {
        // The event is passed unchanged to the close menu handler, together with the frame stored
        // at construction.
        PasswordValetFrame.closeMenuItemActionPerformed(this.frame, e);
    }
}
