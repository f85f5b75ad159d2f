/*
 * Forwards each action event unchanged to the composer frame's addSignatureActionPerformed, using
 * the frame given at construction.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ComposerQuaternaryActionListener
	implements ActionListener
{
	public final void actionPerformed( final ActionEvent evt )
	{
		frame.addSignatureActionPerformed( evt );
	}

	ComposerQuaternaryActionListener( final VaultletMailComposerFrame frame )
	{
		this.frame = frame;
	}

	private VaultletMailComposerFrame frame;
}
