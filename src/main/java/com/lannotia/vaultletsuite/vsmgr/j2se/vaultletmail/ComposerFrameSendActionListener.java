/*
 * Forwards every action event unchanged to sendActionPerformed on the stored composer frame, the
 * same target as the button action listener.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ComposerFrameSendActionListener implements ActionListener
{
	private VaultletMailComposerFrame frame;
	 
	ComposerFrameSendActionListener( VaultletMailComposerFrame source )
	{
		this.frame = source;
	}
	public final void actionPerformed( ActionEvent event )
	{
		frame.sendActionPerformed( event );
	}
}
