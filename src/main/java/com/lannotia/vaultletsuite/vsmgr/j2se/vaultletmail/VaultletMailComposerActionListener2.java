/*
 * Action listener tied to one composer frame. Each action event, whatever its source, calls
 * discardComposition with true on that frame.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class VaultletMailComposerActionListener2
implements ActionListener
{
	private VaultletMailComposerFrame frame;

	VaultletMailComposerActionListener2( VaultletMailComposerFrame frame )
	{ this.frame=frame; }

	public final void actionPerformed( ActionEvent ae )
	{ frame.discardComposition(true); }
}
