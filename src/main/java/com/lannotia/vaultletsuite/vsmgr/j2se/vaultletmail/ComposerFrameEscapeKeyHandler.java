/*
 * Sends each key press to buttonKeyPressed on the stored composer frame with no key filter here;
 * other key events are ignored.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class ComposerFrameEscapeKeyHandler extends KeyAdapter
{
	private VaultletMailComposerFrame frame;
	 
	ComposerFrameEscapeKeyHandler( VaultletMailComposerFrame source )
	{
		this.frame = source;
	}
	@Override
	public final void keyPressed ( KeyEvent event ) { frame.buttonKeyPressed( event ); }
}
