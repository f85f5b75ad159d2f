/*
 * Action events are handed unchanged to the composer frame's addRecipientActionPerformed, the same
 * handler ComposerRecipientActionRelay calls.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ComposerReplyActionRelay implements ActionListener
{
	ComposerReplyActionRelay( VaultletMailComposerFrame mom )
	{
		this.mom = mom;
	}

	public final void actionPerformed( ActionEvent evt )
	{
		mom.addRecipientActionPerformed( evt );
	}

	private VaultletMailComposerFrame mom;
}
