package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Sends only key presses in the search field to archiveButtonKeyPressed.
 */
final class MailFrameSearchKeyListener extends KeyAdapter
{
	private VaultletMailFrame f;
	
	MailFrameSearchKeyListener(VaultletMailFrame src)
	{
		f = src;
	}
	
	@Override
	public final void keyPressed(KeyEvent e)
	{
		VaultletMailFrame.archiveButtonKeyPressed(f, e);
	}
}
