/*
 * Mouse clicks are passed to showEditPopup on the stored composer frame; presses, releases and
 * other mouse events keep MouseAdapter's empty defaults.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ComposerFrameMouseHandler extends MouseAdapter
{
	private VaultletMailComposerFrame frame;
	 
	ComposerFrameMouseHandler( VaultletMailComposerFrame source )
	{
		this.frame = source;
	}
	@Override
	public final void mouseClicked ( MouseEvent event ) { frame.showEditPopup(event); }
}
