/*
 * Accepts action events and does nothing with them; the password valet frame passed to the
 * constructor is only stored.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PasswordValetNoOpActionListener implements ActionListener
{
	private PasswordValetFrame f;
	
	PasswordValetNoOpActionListener(PasswordValetFrame src)
	{
		f = src;
	}
	
	public final void actionPerformed(ActionEvent e)
	{
	}
}
