/*
 * Every key press is handed to buttonKeyPressed on the composer frame; key releases and typed
 * characters are ignored.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class ComposerKeyRelay extends KeyAdapter
{
	ComposerKeyRelay( VaultletMailComposerFrame mom )
	{
		this.mom = mom;
	}

	public final void keyPressed( KeyEvent evt )
	{
		mom.buttonKeyPressed( evt );
	}

	private VaultletMailComposerFrame mom;
}
