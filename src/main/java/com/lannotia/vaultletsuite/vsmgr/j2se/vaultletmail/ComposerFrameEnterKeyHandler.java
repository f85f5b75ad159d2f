/*
 * Forwards every key press, whatever the key, to the stored composer frame's buttonKeyPressed;
 * released and typed keys are ignored.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class ComposerFrameEnterKeyHandler extends KeyAdapter
{
	private VaultletMailComposerFrame frame;
	 
	ComposerFrameEnterKeyHandler( VaultletMailComposerFrame source )
	{
		this.frame = source;
	}
	@Override
	public final void keyPressed ( KeyEvent event ) { frame.buttonKeyPressed( event ); }
}
