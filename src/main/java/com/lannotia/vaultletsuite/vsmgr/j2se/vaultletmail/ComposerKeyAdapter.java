/*
 * Key presses arrive and are dropped; typed and released keys keep KeyAdapter's empty defaults, so
 * nothing reaches the frame.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class ComposerKeyAdapter
	extends KeyAdapter
{
	@Override
	public final void keyPressed( final KeyEvent evt )
	{
	}

	ComposerKeyAdapter( final VaultletMailComposerFrame frame )
	{
		this.frame = frame;
	}

	private VaultletMailComposerFrame frame;
}
