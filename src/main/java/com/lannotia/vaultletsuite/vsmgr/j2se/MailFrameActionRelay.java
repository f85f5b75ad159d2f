package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Routes each action event to VaultletMailFrame.firstViewItemSelected together with the mail frame given
 * at construction.
 */
final class MailFrameActionRelay implements ActionListener
{
    private VaultletMailFrame frame;



    MailFrameActionRelay(VaultletMailFrame frame)
    {
        this.frame = frame;
    }



    public final void actionPerformed(ActionEvent evt)
    {
        VaultletMailFrame.firstViewItemSelected(frame, evt);
    }
}
