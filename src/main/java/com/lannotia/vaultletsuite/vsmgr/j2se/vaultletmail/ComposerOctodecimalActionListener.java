/*
 * Forwards each action event unchanged to the composer frame's addressBookActionPerformed, using
 * the frame given at construction.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ComposerOctodecimalActionListener
	implements ActionListener
{
	public final void actionPerformed( final ActionEvent evt )
	{
		frame.addressBookActionPerformed( evt );
	}

	ComposerOctodecimalActionListener( final VaultletMailComposerFrame frame )
	{
		this.frame = frame;
	}

	private VaultletMailComposerFrame frame;
}
