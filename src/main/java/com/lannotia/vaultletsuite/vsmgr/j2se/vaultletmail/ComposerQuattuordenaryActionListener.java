/*
 * Action events trigger the composer frame's onHelpRequested. The event itself is dropped, so that
 * method cannot tell which source fired.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ComposerQuattuordenaryActionListener
	implements ActionListener
{
	public final void actionPerformed( final ActionEvent evt )
	{
		frame.onHelpRequested();
	}

	ComposerQuattuordenaryActionListener( final VaultletMailComposerFrame frame )
	{
		this.frame = frame;
	}

	private VaultletMailComposerFrame frame;
}
