/*
 * Sends both mouse presses and releases to the composer frame's showEditPopup, so that method sees
 * each half of a click. Clicks, enters and exits are ignored.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ComposerMousePressReleaseListener
	extends MouseAdapter
{
	@Override
	public final void mousePressed( final MouseEvent evt )
	{
		frame.showEditPopup( evt );
	}

	// Press and release share one handler.
	@Override
	public final void mouseReleased( final MouseEvent evt )
	{
		frame.showEditPopup( evt );
	}

	ComposerMousePressReleaseListener( final VaultletMailComposerFrame frame )
	{
		this.frame = frame;
	}

	private VaultletMailComposerFrame frame;
}
