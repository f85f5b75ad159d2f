/*
 * Each action event goes unchanged to the stored composer frame's addRecipientActionPerformed, the
 * same target ComposerFrameApplyActionListener calls.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ComposerFrameCopyActionListener implements ActionListener
{
	private VaultletMailComposerFrame frame;
	 
	ComposerFrameCopyActionListener( VaultletMailComposerFrame source )
	{
		this.frame = source;
	}
	public final void actionPerformed( ActionEvent event )
	{
		frame.addRecipientActionPerformed( event );
	}
}
