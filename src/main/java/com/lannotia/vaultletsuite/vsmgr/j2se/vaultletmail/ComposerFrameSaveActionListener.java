/*
 * Each action event is forwarded unchanged to editSignatureActionPerformed on the stored composer
 * frame; the listener itself checks and stores nothing else.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ComposerFrameSaveActionListener implements ActionListener
{
	private VaultletMailComposerFrame frame;
	 
	ComposerFrameSaveActionListener( VaultletMailComposerFrame source )
	{
		this.frame = source;
	}
	public final void actionPerformed( ActionEvent event )
	{
		frame.editSignatureActionPerformed( event );
	}
}
