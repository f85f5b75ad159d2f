/*
 * Forwards each action event unchanged to the mail frame's static nextMessageActionPerformed,
 * together with the frame given at construction.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MailFrameFolderActionListener implements ActionListener
{
	/**
	 * Set once in the constructor and never reassigned here.
	 */
	private VaultletMailFrame f;
	
	MailFrameFolderActionListener(VaultletMailFrame src)
	{
		f = src;
	}
	
	public final void actionPerformed(ActionEvent e)
	{
		VaultletMailFrame.nextMessageActionPerformed(f, e);
	}
}
