/*
 * Each action event is passed unchanged to attachActionPerformed on the composer frame held since
 * construction; no other work is done here.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ComposerAttachActionRelay implements ActionListener
{
	ComposerAttachActionRelay( VaultletMailComposerFrame mom )
	{
		this.mom = mom;
	}

	public final void actionPerformed( ActionEvent evt ) { mom.attachActionPerformed( evt ); }

	private VaultletMailComposerFrame mom;
}
