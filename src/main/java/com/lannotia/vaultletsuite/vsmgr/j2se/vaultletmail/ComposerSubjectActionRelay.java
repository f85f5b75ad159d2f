/*
 * Each action event is passed unchanged to subjectActionPerformed on the composer frame held since
 * construction, the same target as ComposerActionRelay.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ComposerSubjectActionRelay implements ActionListener
{
	ComposerSubjectActionRelay( VaultletMailComposerFrame mom )
	{
		this.mom = mom;
	}

	public final void actionPerformed( ActionEvent evt ) { mom.subjectActionPerformed( evt ); }

	private VaultletMailComposerFrame mom;
}
