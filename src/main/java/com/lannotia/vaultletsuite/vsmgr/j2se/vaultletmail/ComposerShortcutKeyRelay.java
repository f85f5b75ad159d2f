/*
 * Each key press goes to the composer frame's buttonKeyPressed, like ComposerKeyRelay; releases
 * and typed keys are ignored.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class ComposerShortcutKeyRelay extends KeyAdapter
{
	ComposerShortcutKeyRelay( VaultletMailComposerFrame mom )
	{
		this.mom = mom;
	}

	public final void keyPressed( KeyEvent evt )
	{
		mom.buttonKeyPressed( evt );
	}

	private VaultletMailComposerFrame mom;
}
