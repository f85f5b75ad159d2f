package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Routes each action event to VaultletMailFrame.option126Value129Selected together with the mail frame
 * given at construction.
 */
final class MailFrameButtonHandler implements ActionListener
{
    private VaultletMailFrame frame;



    MailFrameButtonHandler(VaultletMailFrame frame)
    {
        this.frame = frame;
    }



    public final void actionPerformed(ActionEvent evt)
    {
        VaultletMailFrame.option126Value129Selected(frame, evt);
    }
}
