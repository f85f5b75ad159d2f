/*
 * Sends only key presses to the static PasswordValetFrame.editButtonKeyPressed with the stored
 * frame; other key events are ignored.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class PasswordValetEditKeyListener extends KeyAdapter
{
	private PasswordValetFrame f;
	
	PasswordValetEditKeyListener(PasswordValetFrame src)
	{
		f = src;
	}
	
	@Override
	public final void keyPressed(KeyEvent e)
	{
		PasswordValetFrame.editButtonKeyPressed(f, e);
	}
}
