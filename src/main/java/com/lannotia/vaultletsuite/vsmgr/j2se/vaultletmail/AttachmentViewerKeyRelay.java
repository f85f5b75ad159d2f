package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Forwards only key presses on the source button to the viewer frame's sourceButtonKeyEvent.
 */
final class AttachmentViewerKeyRelay extends KeyAdapter
{
	AttachmentViewerKeyRelay( AttachmentViewerJFrame mom )
	{
		this.mom = mom;
	}

	public final void keyPressed( KeyEvent evt )
	{
		AttachmentViewerJFrame.sourceButtonKeyEvent( mom, evt );
	}

	private AttachmentViewerJFrame mom;
}
