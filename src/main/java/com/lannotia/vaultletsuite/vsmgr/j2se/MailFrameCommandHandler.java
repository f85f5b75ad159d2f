package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Routes each action event to VaultletMailFrame.applyCurrentFilterToCurrentNode2 together with the mail
 * frame given at construction.
 */
final class MailFrameCommandHandler implements ActionListener
{
    private VaultletMailFrame frame;



    MailFrameCommandHandler(VaultletMailFrame frame)
    {
        this.frame = frame;
    }



    public final void actionPerformed(ActionEvent evt)
    {
        frame.applyCurrentFilterToCurrentNode2();
    }
}
