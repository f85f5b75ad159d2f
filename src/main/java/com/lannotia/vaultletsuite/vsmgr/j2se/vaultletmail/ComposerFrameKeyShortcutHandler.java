/*
 * Passes every key press to buttonKeyPressed on the stored composer frame, which alone decides
 * what a key does; releases and typed characters are ignored.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class ComposerFrameKeyShortcutHandler extends KeyAdapter
{
	private VaultletMailComposerFrame frame;
	 
	ComposerFrameKeyShortcutHandler( VaultletMailComposerFrame source )
	{
		this.frame = source;
	}
	@Override
	public final void keyPressed ( KeyEvent event )  { frame.buttonKeyPressed(event); }
}
