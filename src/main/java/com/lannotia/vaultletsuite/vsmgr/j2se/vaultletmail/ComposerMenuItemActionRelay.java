/*
 * Each action event goes to the composer frame's halfLifeActionPerformed, the same handler several
 * other composer relays call, with the event unchanged.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ComposerMenuItemActionRelay implements ActionListener
{
	ComposerMenuItemActionRelay( VaultletMailComposerFrame mom )
	{
		this.mom = mom;
	}

	public final void actionPerformed( ActionEvent evt )
	{
		mom.halfLifeActionPerformed( evt );
	}

	private VaultletMailComposerFrame mom;
}
