/*
 * Sends every action event to the static PasswordValetFrame.refreshButtonActionPerformed, passing
 * the stored frame and the event.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PasswordValetActionListener5 implements ActionListener
{
	private PasswordValetFrame f;
	
	PasswordValetActionListener5(PasswordValetFrame src)
	{
		f = src;
	}
	
	public final void actionPerformed(ActionEvent e)
	{
		PasswordValetFrame.refreshButtonActionPerformed(f, e);
	}
}
