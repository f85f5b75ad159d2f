package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards each send action unchanged to the mail frame's forwardButtonActionPerformed.
 */
final class MailFrameSendActionListener implements ActionListener
{
	private VaultletMailFrame f;
	
	MailFrameSendActionListener(VaultletMailFrame src)
	{
		f = src;
	}
	
	public final void actionPerformed(ActionEvent e)
	{
		VaultletMailFrame.forwardButtonActionPerformed(f, e);
	}
}
