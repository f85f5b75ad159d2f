package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Routes each action event to VaultletMailFrame.secondViewItemSelected together with the mail frame given
 * at construction.
 */
final class MailFramePrintListener implements ActionListener
{
    private VaultletMailFrame frame;



    MailFramePrintListener(VaultletMailFrame frame)
    {
        this.frame = frame;
    }



    public final void actionPerformed(ActionEvent evt)
    {
        VaultletMailFrame.secondViewItemSelected(frame, evt);
    }
}
