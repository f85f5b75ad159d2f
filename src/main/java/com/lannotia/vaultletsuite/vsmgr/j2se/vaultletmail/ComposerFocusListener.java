/*
 * Receives focus-gained events and does nothing with them; focus-lost keeps FocusAdapter's empty
 * default, so no event reaches the frame.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

final class ComposerFocusListener
	extends FocusAdapter
{
	@Override
	public final void focusGained( final FocusEvent evt )
	{
	}

	ComposerFocusListener( final VaultletMailComposerFrame frame )
	{
		this.frame = frame;
	}

	private VaultletMailComposerFrame frame;
}
