/*
 * Mouse clicks call the composer frame's addressBookActionPerformed with the mouse event; presses,
 * releases, enters and exits stay ignored.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ComposerMouseClickListener
	extends MouseAdapter
{
	@Override
	public final void mouseClicked( final MouseEvent evt )
	{
		frame.addressBookActionPerformed( evt );
	}

	ComposerMouseClickListener( final VaultletMailComposerFrame frame )
	{
		this.frame = frame;
	}

	private VaultletMailComposerFrame frame;
}
