package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Sends only key presses to monthsTable_keyPressed; releases and typed keys are ignored.
 */
final class MailFrameKeyListener2 extends KeyAdapter
{
	private VaultletMailFrame f;
	
	MailFrameKeyListener2(VaultletMailFrame src)
	{
		f = src;
	}
	
	@Override
	public final void keyPressed(KeyEvent e)
	{
		f.monthsTable_keyPressed(e);
	}
}
