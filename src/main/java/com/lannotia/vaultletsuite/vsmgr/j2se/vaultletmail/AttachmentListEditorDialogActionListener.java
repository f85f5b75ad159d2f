/*
 * Every action event, whichever component fired it, goes with the stored dialog to
 * AttachmentListEditorDialog.cancelButtonAction; the listener keeps only that dialog reference.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AttachmentListEditorDialogActionListener implements ActionListener
{
	private AttachmentListEditorDialog dialog;
	 
	AttachmentListEditorDialogActionListener( AttachmentListEditorDialog source )
	{
		this.dialog = source;
	}
	public final void actionPerformed( ActionEvent event )
	{
		AttachmentListEditorDialog.cancelButtonAction( dialog, event );
	}
}
