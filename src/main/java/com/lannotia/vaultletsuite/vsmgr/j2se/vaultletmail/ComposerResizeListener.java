/*
 * On each resize of a listened component, calls the composer frame's validate; moves, shows and
 * hides keep ComponentAdapter's empty defaults.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

final class ComposerResizeListener
	extends ComponentAdapter
{
	@Override
	public final void componentResized( final ComponentEvent evt )
	{
		frame.validate();
	}

	ComposerResizeListener( final VaultletMailComposerFrame frame )
	{
		this.frame = frame;
	}

	private VaultletMailComposerFrame frame;
}
