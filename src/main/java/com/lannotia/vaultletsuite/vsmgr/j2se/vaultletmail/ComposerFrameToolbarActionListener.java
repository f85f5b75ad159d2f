/*
 * Sends each action event unchanged to halfLifeActionPerformed on the stored composer frame; the
 * listener holds only that frame reference.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ComposerFrameToolbarActionListener implements ActionListener
{
	private VaultletMailComposerFrame frame;
	 
	ComposerFrameToolbarActionListener( VaultletMailComposerFrame source )
	{
		this.frame = source;
	}
	public final void actionPerformed( ActionEvent event )
	{
		frame.halfLifeActionPerformed( event );
	}
}
