package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Forwards only key presses to the attachment viewer frame's keyPressed handler.
 */
final class AttachmentViewerKeyRelay extends KeyAdapter
{
	AttachmentViewerKeyRelay( AttachmentViewerJFrame mom )
	{
		this.mom = mom;
	}

	public final void keyPressed( KeyEvent evt )
	{
		mom.keyPressed( evt );
	}

	private AttachmentViewerJFrame mom;
}
