/*
 * Sends only key presses to the mail frame's mailKeyPressed; key releases and typed keys fall
 * through to KeyAdapter's empty methods.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class MailFrameKeyListener extends KeyAdapter
{
	private VaultletMailFrame f;
	
	MailFrameKeyListener(VaultletMailFrame src)
	{
		f = src;
	}
	
	@Override
	public final void keyPressed(KeyEvent e)
	{
		f.mailKeyPressed(e);
	}
}
