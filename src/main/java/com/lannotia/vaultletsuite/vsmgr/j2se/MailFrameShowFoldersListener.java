package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Routes each action event to VaultletMailFrame.optionalDataNodeToggled together with the mail frame given
 * at construction.
 */
final class MailFrameShowFoldersListener implements ActionListener
{
    private VaultletMailFrame frame;



    MailFrameShowFoldersListener(VaultletMailFrame frame)
    {
        this.frame = frame;
    }



    public final void actionPerformed(ActionEvent evt)
    {
        VaultletMailFrame.optionalDataNodeToggled(frame, evt);
    }
}
