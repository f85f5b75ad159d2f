/*
 * Each action event goes unchanged to halfLifeActionPerformed on the stored composer frame, the
 * same method the command and toolbar listeners call.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ComposerFrameMenuActionListener implements ActionListener
{
	private VaultletMailComposerFrame frame;
	 
	ComposerFrameMenuActionListener( VaultletMailComposerFrame source )
	{
		this.frame = source;
	}
	public final void actionPerformed( ActionEvent event )
	{
		frame.halfLifeActionPerformed( event );
	}
}
