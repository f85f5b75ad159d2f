package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Class used by the VaultletMailFrame to perform dialog actions on
 * its components.
 * 
 */
final class VaultletMailDialogActionForwarder implements ActionListener
{
    private VaultletMailFrame frame;
    
    /**
     * Creates a VaultletMailDialogActionForwarder
     * @param frame The VaultletMailFrame in which this listener is set.
     */
    VaultletMailDialogActionForwarder (final VaultletMailFrame frame)
    {
        this.frame = frame;
    }
    
    /**
     * Handles the actionPerformed event.
     * @param e The ActionEvent that triggered this method call.
     */
    public final void actionPerformed(final ActionEvent e)
    {
        // Dialog actions are forwarded with the stored frame. The static handler reaches that
        // frame's state whichever dialog component fired the event.
        VaultletMailFrame.replyAllButtonActionPerformed(this.frame, e);
    }
}
