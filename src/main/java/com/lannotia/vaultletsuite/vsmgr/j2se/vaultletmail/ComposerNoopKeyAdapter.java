/*
 * Key presses reach an empty keyPressed, so this adapter runs no code for any key event and
 * consumes none; the composer frame is only stored.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class ComposerNoopKeyAdapter extends KeyAdapter
{
	ComposerNoopKeyAdapter( VaultletMailComposerFrame mom )
	{
		this.mom = mom;
	}

	public final void keyPressed( KeyEvent evt )
	{
	}

	private VaultletMailComposerFrame mom;
}
