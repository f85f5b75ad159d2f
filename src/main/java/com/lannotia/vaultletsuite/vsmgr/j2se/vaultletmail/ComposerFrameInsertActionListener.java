/*
 * Every action event is passed unchanged to attachActionPerformed on the stored composer frame;
 * the listener adds no checks and holds only that frame.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ComposerFrameInsertActionListener implements ActionListener
{
	private VaultletMailComposerFrame frame;
	 
	ComposerFrameInsertActionListener( VaultletMailComposerFrame source )
	{
		this.frame = source;
	}
	public final void actionPerformed( ActionEvent event )
	{
		frame.attachActionPerformed( event );
	}
}
