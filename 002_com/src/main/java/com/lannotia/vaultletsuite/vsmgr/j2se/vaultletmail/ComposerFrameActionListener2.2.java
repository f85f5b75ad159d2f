package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Routes every action event, unchanged, to the composer frame's button handler; it keeps no state.
 */
final class ComposerFrameActionListener2 implements ActionListener
{
	private VaultletMailComposerFrame frame;
	 
	ComposerFrameActionListener2( VaultletMailComposerFrame source )
	{
		this.frame = source;
	}
	public final void actionPerformed( ActionEvent event )
	{
		frame.frameOnButtonActionFromActionListener( event );
	}
}
