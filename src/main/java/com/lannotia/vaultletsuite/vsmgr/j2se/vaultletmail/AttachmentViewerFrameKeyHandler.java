/*
 * Each key press is handed with the stored frame to AttachmentViewerJFrame.closeButtonKeyEvent
 * unchanged, so any choice of which key counts is left to that method.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class AttachmentViewerFrameKeyHandler extends KeyAdapter
{
	private AttachmentViewerJFrame frame;
	 
	AttachmentViewerFrameKeyHandler( AttachmentViewerJFrame source )
	{
		this.frame = source;
	}
	@Override
	public final void keyPressed ( KeyEvent event )
	{
		AttachmentViewerJFrame.closeButtonKeyEvent( frame, event );
	}
}
