/*
 * Mouse clicks call the composer frame's editSignatureActionPerformed with the mouse event; other
 * mouse events keep MouseAdapter's empty defaults.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ComposerMouseClickThreeListener
	extends MouseAdapter
{
	@Override
	public final void mouseClicked( final MouseEvent evt )
	{
		frame.editSignatureActionPerformed( evt );
	}

	ComposerMouseClickThreeListener( final VaultletMailComposerFrame frame )
	{
		this.frame = frame;
	}

	private VaultletMailComposerFrame frame;
}
