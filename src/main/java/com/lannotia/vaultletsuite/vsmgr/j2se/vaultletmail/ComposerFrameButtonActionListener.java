/*
 * Forwards every action event unchanged to sendActionPerformed on the stored composer frame,
 * adding no checks or state of its own.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ComposerFrameButtonActionListener implements ActionListener
{
	private VaultletMailComposerFrame frame;
	 
	ComposerFrameButtonActionListener( VaultletMailComposerFrame source )
	{
		this.frame = source;
	}
	public final void actionPerformed( ActionEvent event )
	{
		frame.sendActionPerformed( event );
	}
}
