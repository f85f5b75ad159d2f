package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Routes each action event to VaultletMailFrame.helpSelected together with the mail frame
 * given at construction.
 */
final class MailFrameMenuActionListener implements ActionListener
{
    private VaultletMailFrame frame;



    MailFrameMenuActionListener(VaultletMailFrame frame)
    {
        this.frame = frame;
    }



    public final void actionPerformed(ActionEvent evt)
    {
        VaultletMailFrame.helpSelected(frame, evt);
    }
}
