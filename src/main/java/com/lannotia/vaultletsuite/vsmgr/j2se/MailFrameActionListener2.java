package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards each action event unchanged to the mail frame's preference151Toggled.
 */
final class MailFrameActionListener2 implements ActionListener
{
	private VaultletMailFrame f;
	
	MailFrameActionListener2(VaultletMailFrame src)
	{
		f = src;
	}
	
	public final void actionPerformed(ActionEvent e)
	{
		VaultletMailFrame.preference151Toggled(f, e);
	}
}
