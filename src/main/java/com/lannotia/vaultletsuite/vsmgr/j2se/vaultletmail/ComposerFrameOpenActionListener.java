/*
 * Hands each action event unchanged to addressBookActionPerformed on the stored composer frame,
 * sharing that target with the dialog action listener.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ComposerFrameOpenActionListener implements ActionListener
{
	private VaultletMailComposerFrame frame;
	 
	ComposerFrameOpenActionListener( VaultletMailComposerFrame source )
	{
		this.frame = source;
	}
	public final void actionPerformed( ActionEvent event )
	{
		frame.addressBookActionPerformed( event );
	}
}
