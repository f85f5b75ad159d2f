package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Routes each action event to VaultletMailFrame.textDirectionActionPerformed together with the mail frame
 * given at construction.
 */
final class MailFrameActionForwarder implements ActionListener
{
    private VaultletMailFrame frame;



    MailFrameActionForwarder(VaultletMailFrame frame)
    {
        this.frame = frame;
    }



    public final void actionPerformed(ActionEvent evt)
    {
        VaultletMailFrame.textDirectionActionPerformed(frame, evt);
    }
}
