/*
 * Both presses and releases are passed with their event to showEditPopup on the composer frame, so
 * that method runs twice per click; clicks, enters and exits do nothing.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ComposerMouseAdapter extends MouseAdapter
{
	ComposerMouseAdapter( VaultletMailComposerFrame mom )
	{
		this.mom = mom;
	}

	public final void mousePressed( MouseEvent evt )
	{
		mom.showEditPopup( evt );
	}

	public final void mouseReleased( MouseEvent evt )
	{
		mom.showEditPopup( evt );
	}

	private VaultletMailComposerFrame mom;
}
