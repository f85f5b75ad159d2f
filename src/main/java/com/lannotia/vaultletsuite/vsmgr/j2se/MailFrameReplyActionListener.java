package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards each reply action unchanged to the mail frame's refreshButtonActionPerformed.
 */
final class MailFrameReplyActionListener implements ActionListener
{
	private VaultletMailFrame f;
	
	MailFrameReplyActionListener(VaultletMailFrame src)
	{
		f = src;
	}
	
	public final void actionPerformed(ActionEvent e)
	{
		VaultletMailFrame.refreshButtonActionPerformed(f, e);
	}
}
