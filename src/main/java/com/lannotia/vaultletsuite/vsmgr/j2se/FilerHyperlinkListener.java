/*
 * Sends every hyperlink event (entered, exited or activated alike) to the filer frame's
 * handleHyperlink without filtering it.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

final class FilerHyperlinkListener implements HyperlinkListener
{
	private VaultletFilerFrame f;
	
	FilerHyperlinkListener(VaultletFilerFrame src)
	{
		f = src;
	}
	
	public final void hyperlinkUpdate(HyperlinkEvent e)
	{
		f.handleHyperlink(e);
	}
}
