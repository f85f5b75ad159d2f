/*
 * Every action event goes with its event object to addRecipientActionPerformed on the composer
 * frame given at construction; the relay does nothing else.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ComposerRecipientActionRelay implements ActionListener
{
	ComposerRecipientActionRelay( VaultletMailComposerFrame mom )
	{
		this.mom = mom;
	}

	public final void actionPerformed( ActionEvent evt )
	{
		mom.addRecipientActionPerformed( evt );
	}

	private VaultletMailComposerFrame mom;
}
