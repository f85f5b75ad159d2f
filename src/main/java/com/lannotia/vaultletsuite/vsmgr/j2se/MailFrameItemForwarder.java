package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Recomputes the attachment buttons of the mail frame given at construction whenever the
 * selected attachment changes.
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
        frame.updateAttachmentButtons(frame.currentMail, frame.currentNode);
    }
}
