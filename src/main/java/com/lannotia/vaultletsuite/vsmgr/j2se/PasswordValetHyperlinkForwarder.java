package com.lannotia.vaultletsuite.vsmgr.j2se;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * A PasswordValetHyperlinkForwarder is used to handle a hyperlink
 * event happening in a PasswordValetFrame.
 * 
 */
final class PasswordValetHyperlinkForwarder implements HyperlinkListener
{
    private PasswordValetFrame frame;

    /**
     * Creates a PasswordValetHyperlinkForwarder.
     * @param frame The PasswordValetFrame in which this hyperlink
     * listener is set.
     */
    PasswordValetHyperlinkForwarder(final PasswordValetFrame frame)
    {
        this.frame = frame;
    }

    /**
     * Invoked when a hyperlink is activated.
     * @param e the HyperLinkEvent passed to this HyperLink listener.
     */
    public final void hyperlinkUpdate(final HyperlinkEvent e)
    {
        // Every hyperlink event type (entered, exited and activated alike) is passed on
        // unfiltered. Any check of the event type has to be made inside contentPaneHyperlinkUpdate.
        PasswordValetFrame.contentPaneHyperlinkUpdate(this.frame, e);
    }
}
