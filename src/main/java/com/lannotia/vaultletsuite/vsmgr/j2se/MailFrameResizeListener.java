package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Passes only resize events on to tree_mailListComponentResized; moves, shows and hides are ignored.
 */
final class MailFrameResizeListener extends ComponentAdapter
{
	private VaultletMailFrame f;
	
	MailFrameResizeListener(VaultletMailFrame src)
	{
		f = src;
	}
	
	@Override
	public final void componentResized(ComponentEvent e)
	{
		f.tree_mailListComponentResized(e);
	}
}
