/*
 * Action events are handed unchanged to addressBookActionPerformed on the stored composer frame;
 * no filtering or state lives in this listener.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ComposerFrameDialogActionListener implements ActionListener
{
	private VaultletMailComposerFrame frame;
	 
	ComposerFrameDialogActionListener( VaultletMailComposerFrame source )
	{
		this.frame = source;
	}
	public final void actionPerformed( ActionEvent event )
	{
		frame.addressBookActionPerformed( event );
	}
}
