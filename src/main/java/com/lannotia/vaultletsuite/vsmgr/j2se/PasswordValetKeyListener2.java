/*
 * Sends only key presses to the static PasswordValetFrame.newButtonKeyPressed with the stored
 * frame; other key events are ignored.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class PasswordValetKeyListener2 extends KeyAdapter
{
	private PasswordValetFrame f;
	
	PasswordValetKeyListener2(PasswordValetFrame src)
	{
		f = src;
	}
	
	@Override
	public final void keyPressed(KeyEvent e)
	{
		PasswordValetFrame.newButtonKeyPressed(f, e);
	}
}
