/*
 * Key presses of any key go to the stored composer frame's buttonKeyPressed; releases and typed
 * characters fall to KeyAdapter's empty methods.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class ComposerFrameKeyHandler extends KeyAdapter
{
	private VaultletMailComposerFrame frame;
	 
	ComposerFrameKeyHandler( VaultletMailComposerFrame source )
	{
		this.frame = source;
	}
	@Override
	public final void keyPressed ( KeyEvent event ) { frame.buttonKeyPressed( event ); }
}
