/*
 * Sends each action event unchanged to sendActionPerformed on the stored composer frame, the same
 * target as ComposerButtonActionRelay.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ComposerSendActionRelay implements ActionListener
{
	ComposerSendActionRelay( VaultletMailComposerFrame mom )
	{
		this.mom = mom;
	}

	public final void actionPerformed( ActionEvent evt )
	{
		mom.sendActionPerformed( evt );
	}

	private VaultletMailComposerFrame mom;
}
