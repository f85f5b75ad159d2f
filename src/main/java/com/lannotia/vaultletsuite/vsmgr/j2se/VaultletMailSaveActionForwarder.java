package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Class used by the VaultletMailFrame to catch save action events.
 * 
 */
final class VaultletMailSaveActionForwarder implements ActionListener
{
    private VaultletMailFrame frame;
    
    /**
     * Creates a VaultletMailSaveActionForwarder
     * @param frame The VaultletMailFrame in which this listener is set.
     */
    VaultletMailSaveActionForwarder (final VaultletMailFrame frame)
    {
        this.frame = frame;
    }
    
    /**
     * Handles the actionPerformed event.
     * @param e The ActionEvent that triggered this method call.
     */
    public final void actionPerformed(final ActionEvent e)
    {
        // The event is handed on unchanged with the frame. Any unchecked exception from the save
        // handler propagates back to whoever fired the event.
        this.frame.clientUtils.setSenderStatusSpam(this.frame, this.frame.addressBookManager, this.frame.currentMail);
    }
}
