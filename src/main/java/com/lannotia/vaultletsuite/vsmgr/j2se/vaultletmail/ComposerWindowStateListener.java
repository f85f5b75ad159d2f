/*
 * Window state changes, such as iconifying or maximizing, arrive here and are ignored without any
 * call on the frame.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import java.awt.event.WindowEvent;
import java.awt.event.WindowStateListener;

final class ComposerWindowStateListener
	implements WindowStateListener
{
	public final void windowStateChanged( final WindowEvent evt )
	{
	}

	ComposerWindowStateListener( final VaultletMailComposerFrame frame )
	{
		this.frame = frame;
	}

	private VaultletMailComposerFrame frame;
}
