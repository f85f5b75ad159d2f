/*
 * Hands every action event to the composer frame's attachActionPerformed, the same handler
 * ComposerAttachActionRelay calls, with the event unchanged.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ComposerAttachmentActionRelay implements ActionListener
{
	ComposerAttachmentActionRelay( VaultletMailComposerFrame mom )
	{
		this.mom = mom;
	}

	public final void actionPerformed( ActionEvent evt ) { mom.attachActionPerformed( evt ); }

	private VaultletMailComposerFrame mom;
}
