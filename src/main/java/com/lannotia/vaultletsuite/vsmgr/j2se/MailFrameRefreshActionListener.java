package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards each refresh action unchanged to the mail frame's mailFormat131Selected handler.
 */
final class MailFrameRefreshActionListener implements ActionListener
{
	private VaultletMailFrame f;
	
	MailFrameRefreshActionListener(VaultletMailFrame src)
	{
		f = src;
	}
	
	public final void actionPerformed(ActionEvent e)
	{
		VaultletMailFrame.mailFormat131Selected(f, e);
	}
}
