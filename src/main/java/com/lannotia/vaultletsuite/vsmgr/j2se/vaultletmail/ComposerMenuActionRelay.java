/*
 * Action events are passed unchanged to halfLifeActionPerformed on the composer frame given at
 * construction; the relay holds only that frame.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ComposerMenuActionRelay implements ActionListener
{
	ComposerMenuActionRelay( VaultletMailComposerFrame mom )
	{
		this.mom = mom;
	}

	public final void actionPerformed( ActionEvent evt )
	{
		mom.halfLifeActionPerformed( evt );
	}

	private VaultletMailComposerFrame mom;
}
