/*
 * Accepts action events and does nothing with them; the mail frame passed to the constructor is
 * only stored.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MailFrameNoOpActionListener implements ActionListener
{
	private VaultletMailFrame f;
	
	MailFrameNoOpActionListener(VaultletMailFrame src)
	{
		f = src;
	}
	
	public final void actionPerformed(ActionEvent e)
	{
		
	}
}
