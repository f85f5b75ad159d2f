package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Routes each action event to VaultletMailFrame.addressBookActionPerformed together with the mail frame
 * given at construction.
 */
final class MailFrameActionDispatcher implements ActionListener
{
    private VaultletMailFrame frame;



    MailFrameActionDispatcher(VaultletMailFrame frame)
    {
        this.frame = frame;
    }



    public final void actionPerformed(ActionEvent evt)
    {
        VaultletMailFrame.addressBookActionPerformed(frame, evt);
    }
}
