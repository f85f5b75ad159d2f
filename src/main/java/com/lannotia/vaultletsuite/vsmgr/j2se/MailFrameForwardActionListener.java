package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards each forward action unchanged to the mail frame's own preference103Toggled handler.
 */
final class MailFrameForwardActionListener implements ActionListener
{
	private VaultletMailFrame f;
	
	MailFrameForwardActionListener(VaultletMailFrame src)
	{
		f = src;
	}
	
	public final void actionPerformed(ActionEvent e)
	{
		VaultletMailFrame.preference103Toggled(f, e);
	}
}
