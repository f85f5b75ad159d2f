/*
 * Mouse clicks call the composer frame's attachActionPerformed with the mouse event; other mouse
 * events keep MouseAdapter's empty defaults.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ComposerMouseClickTwoListener
	extends MouseAdapter
{
	@Override
	public final void mouseClicked( final MouseEvent evt )
	{
		frame.attachActionPerformed( evt );
	}

	ComposerMouseClickTwoListener( final VaultletMailComposerFrame frame )
	{
		this.frame = frame;
	}

	private VaultletMailComposerFrame frame;
}
