/*
 * Passes each key press to the composer frame's buttonKeyPressed; typed and released keys keep
 * KeyAdapter's empty defaults.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class ComposerKeyListener2
	extends KeyAdapter
{
	@Override
	public final void keyPressed( final KeyEvent evt )
	{
		frame.buttonKeyPressed( evt );
	}

	ComposerKeyListener2( final VaultletMailComposerFrame frame )
	{
		this.frame = frame;
	}

	private VaultletMailComposerFrame frame;
}
