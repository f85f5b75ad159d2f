/*
 * Any action event makes the composer frame run discardComposition with true; the event itself is
 * dropped, so which source fired it makes no difference.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ComposerCommandRelay implements ActionListener
{
	ComposerCommandRelay( VaultletMailComposerFrame mom )
	{
		this.mom = mom;
	}

	public final void actionPerformed( ActionEvent evt )
	{
		mom.discardComposition( true );
	}

	private VaultletMailComposerFrame mom;
}
