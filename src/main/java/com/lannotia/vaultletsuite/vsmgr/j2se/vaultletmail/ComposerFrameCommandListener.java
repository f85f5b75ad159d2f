/*
 * Sends each action event, unchanged, to halfLifeActionPerformed on the stored composer frame; the
 * listener keeps nothing but that frame.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ComposerFrameCommandListener implements ActionListener
{
	private VaultletMailComposerFrame frame;
	 
	ComposerFrameCommandListener( VaultletMailComposerFrame source )
	{
		this.frame = source;
	}
	public final void actionPerformed( ActionEvent event )
	{
		frame.halfLifeActionPerformed( event );
	}
}
