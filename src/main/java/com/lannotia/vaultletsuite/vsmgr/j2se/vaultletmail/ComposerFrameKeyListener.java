/*
 * Hands each key press to buttonKeyPressed on the stored composer frame, leaving any choice of key
 * to that method; other key events are ignored.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class ComposerFrameKeyListener extends KeyAdapter
{
	private VaultletMailComposerFrame frame;
	 
	ComposerFrameKeyListener( VaultletMailComposerFrame source )
	{
		this.frame = source;
	}
	@Override
	public final void keyPressed ( KeyEvent event )
	{
		frame.buttonKeyPressed( event );
	}
}
