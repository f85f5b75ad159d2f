/*
 * Turns a double-click into a call to AttachmentListEditorDialog.okButtonAction for the stored
 * dialog.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class AttachmentListEditorDialogMouseHandler extends MouseAdapter
{
	private AttachmentListEditorDialog dialog;
	 
	AttachmentListEditorDialogMouseHandler( AttachmentListEditorDialog source )
	{
		this.dialog = source;
	}
	@Override
	public final void mouseClicked  ( MouseEvent event )
	{
		// The click count must equal exactly two, so single clicks (1) and triple clicks (3) do
		// nothing; the handler then gets null, not the mouse event.
		if ( event.getClickCount() == 2 )  // Double-click
		{
			AttachmentListEditorDialog.okButtonAction( dialog, null );
		}
	}
}
