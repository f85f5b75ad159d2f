/*
 * Hands every action event unchanged to the composer frame's attachActionPerformed, using the
 * frame given to the constructor.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ComposerDenaryActionListener
	implements ActionListener
{
	public final void actionPerformed( final ActionEvent evt )
	{
		frame.attachActionPerformed( evt );
	}

	ComposerDenaryActionListener( final VaultletMailComposerFrame frame )
	{
		this.frame = frame;
	}

	private VaultletMailComposerFrame frame;
}
