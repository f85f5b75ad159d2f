/*
 * Forwards key presses, with the stored dialog, to AttachmentListEditorDialog.addButtonKeyEvent;
 * typed and released keys fall to KeyAdapter's empty methods.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class AttachmentListEditorDialogKeyHandler extends KeyAdapter
{
	private AttachmentListEditorDialog dialog;
	 
	AttachmentListEditorDialogKeyHandler( AttachmentListEditorDialog source )
	{
		this.dialog = source;
	}
	@Override
	public final void keyPressed ( KeyEvent event ) { AttachmentListEditorDialog.addButtonKeyEvent( dialog, event ); }
}
