/*
 * Sends mouse presses and releases to the composer frame's showEditPopup with the raw event, as
 * ComposerMousePressReleaseListener does; clicks, enters and exits keep MouseAdapter's empty
 * defaults.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ComposerMousePressReleaseTwoListener
	extends MouseAdapter
{
	@Override
	public final void mousePressed( final MouseEvent evt )
	{
		frame.showEditPopup( evt );
	}

	@Override
	public final void mouseReleased( final MouseEvent evt )
	{
		frame.showEditPopup( evt );
	}

	ComposerMousePressReleaseTwoListener( final VaultletMailComposerFrame frame )
	{
		this.frame = frame;
	}

	private VaultletMailComposerFrame frame;
}
