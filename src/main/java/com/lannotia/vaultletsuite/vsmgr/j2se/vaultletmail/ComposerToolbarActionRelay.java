/*
 * Every action event goes unchanged to the composer frame's halfLifeActionPerformed; the relay
 * stores only the frame it was built with.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ComposerToolbarActionRelay implements ActionListener
{
	ComposerToolbarActionRelay( VaultletMailComposerFrame mom )
	{
		this.mom = mom;
	}

	public final void actionPerformed( ActionEvent evt )
	{
		mom.halfLifeActionPerformed( evt );
	}

	private VaultletMailComposerFrame mom;
}
