/*
 * Every action event is sent unchanged to sendActionPerformed on the composer frame stored at
 * construction; the relay adds no logic of its own.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ComposerButtonActionRelay implements ActionListener
{
	ComposerButtonActionRelay( VaultletMailComposerFrame mom )
	{
		this.mom = mom;
	}

	public final void actionPerformed( ActionEvent evt )
	{
		mom.sendActionPerformed( evt );
	}

	private VaultletMailComposerFrame mom;
}
