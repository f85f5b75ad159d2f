/*
 * Each action event is handed unchanged to addSignatureActionPerformed on the composer frame given
 * at construction; nothing else happens here.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ComposerFormatActionRelay implements ActionListener
{
	ComposerFormatActionRelay( VaultletMailComposerFrame mom )
	{
		this.mom = mom;
	}

	public final void actionPerformed( ActionEvent evt ) { mom.addSignatureActionPerformed( evt ); }

	private VaultletMailComposerFrame mom;
}
