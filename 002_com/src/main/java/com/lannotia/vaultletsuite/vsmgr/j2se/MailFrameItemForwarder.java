package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Routes each item state change to VaultletMailFrame.handleMailItemChange together with the mail
 * frame given at construction.
 */
final class MailFrameItemForwarder implements ItemListener
{
    private VaultletMailFrame frame;



    MailFrameItemForwarder(VaultletMailFrame frame)
    {
        this.frame = frame;
    }



    public final void itemStateChanged(ItemEvent evt)
    {
        VaultletMailFrame.handleMailItemChange(frame, evt);
    }
}
