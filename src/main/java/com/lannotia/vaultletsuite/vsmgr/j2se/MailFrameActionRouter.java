package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Routes each action event to VaultletMailFrame.approveSelectedMessages together with the mail frame
 * given at construction.
 */
final class MailFrameActionRouter implements ActionListener
{
    private VaultletMailFrame frame;



    MailFrameActionRouter(VaultletMailFrame frame)
    {
        this.frame = frame;
    }



    public final void actionPerformed(ActionEvent evt)
    {
        frame.approveSelectedMessages();
    }
}
