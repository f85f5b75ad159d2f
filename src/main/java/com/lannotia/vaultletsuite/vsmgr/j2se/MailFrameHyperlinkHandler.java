package com.lannotia.vaultletsuite.vsmgr.j2se;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * Routes each hyperlink event, of any event type, to VaultletMailFrame.bodyPane_hyperlinkUpdate
 * together with the mail frame.
 */
final class MailFrameHyperlinkHandler implements HyperlinkListener
{
    private VaultletMailFrame frame;



    MailFrameHyperlinkHandler(VaultletMailFrame frame)
    {
        this.frame = frame;
    }



    public final void hyperlinkUpdate(HyperlinkEvent he)
    {
        frame.bodyPane_hyperlinkUpdate(he);
    }
}
