/*
 * Receives action events for a mail frame but does nothing with them, because actionPerformed has
 * an empty body.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MailFrameNoOpListener implements ActionListener
{
    private VaultletMailFrame frame;



    MailFrameNoOpListener(VaultletMailFrame frame)
    {
        this.frame = frame;
    }



    public final void actionPerformed(ActionEvent evt)
    {
    }
}
