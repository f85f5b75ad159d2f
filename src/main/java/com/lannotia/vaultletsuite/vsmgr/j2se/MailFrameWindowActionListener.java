package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Routes each action event to VaultletMailFrame.noAutoArchivingSelected together with the mail
 * frame given at construction.
 */
final class MailFrameWindowActionListener implements ActionListener
{
    private VaultletMailFrame frame;



    MailFrameWindowActionListener(VaultletMailFrame frame)
    {
        this.frame = frame;
    }



    public final void actionPerformed(ActionEvent evt)
    {
        VaultletMailFrame.noAutoArchivingSelected(frame, evt);
    }
}
