package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards each delete action unchanged to the mail frame's composeButtonActionPerformed.
 */
final class MailFrameDeleteActionListener implements ActionListener
{
	private VaultletMailFrame f;
	
	MailFrameDeleteActionListener(VaultletMailFrame src)
	{
		f = src;
	}
	
	public final void actionPerformed(ActionEvent e)
	{
		VaultletMailFrame.composeButtonActionPerformed(f, e);
	}
}
