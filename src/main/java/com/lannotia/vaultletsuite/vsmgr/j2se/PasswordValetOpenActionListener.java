/*
 * Sends every action event to the static PasswordValetFrame.spellCheckButtonActionPerformed,
 * passing the stored frame and the event unchanged.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PasswordValetOpenActionListener implements ActionListener
{
	private PasswordValetFrame f;
	
	PasswordValetOpenActionListener(PasswordValetFrame src)
	{
		f = src;
	}
	
	public final void actionPerformed(ActionEvent e)
	{
		PasswordValetFrame.spellCheckButtonActionPerformed(f, e);
	}
}
