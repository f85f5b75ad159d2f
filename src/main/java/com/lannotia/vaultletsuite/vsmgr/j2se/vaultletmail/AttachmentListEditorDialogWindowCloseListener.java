/*
 * On windowClosing, passes the stored dialog and the event to
 * AttachmentListEditorDialog.closeDialog; no other window events are handled here.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class AttachmentListEditorDialogWindowCloseListener extends WindowAdapter
{
	private AttachmentListEditorDialog dialog;
	 
	AttachmentListEditorDialogWindowCloseListener( AttachmentListEditorDialog source )
	{
		this.dialog = source;
	}
	@Override
	public final void windowClosing( WindowEvent event )
	{
		AttachmentListEditorDialog.closeDialog( dialog, event );
	}
}
