/*
 * Each action event goes straight to subjectActionPerformed on the composer frame given at
 * construction, passed through unchanged; the relay keeps no other state.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ComposerActionRelay implements ActionListener
{
	ComposerActionRelay( VaultletMailComposerFrame mom )
	{
		this.mom = mom;
	}

	public final void actionPerformed( ActionEvent evt )
	{
		mom.subjectActionPerformed( evt );
	}

	private VaultletMailComposerFrame mom;
}
