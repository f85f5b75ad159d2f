/*
 * When the window is closing, passes the event to closeWindow on the stored composer frame; other
 * window events keep WindowAdapter's empty defaults.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class ComposerFrameWindowCloseListener extends WindowAdapter
{
	private VaultletMailComposerFrame frame;
	 
	ComposerFrameWindowCloseListener( VaultletMailComposerFrame source )
	{
		this.frame = source;
	}
	@Override
	public final void windowClosing( WindowEvent event )
	{
		frame.closeWindow( event );
	}
}
