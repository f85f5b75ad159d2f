/*
 * Listens for key presses in the attachment list editor dialog and passes each press and its
 * dialog to the dialog's static cancelButtonKeyEvent method.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class AttachmentListEditorKeyAdapter extends KeyAdapter
{
	private AttachmentListEditorDialog dialog;

	AttachmentListEditorKeyAdapter( AttachmentListEditorDialog dialog )
	{
		this.dialog=dialog;
	}

	@Override
	public final void keyPressed( KeyEvent ke )
	{
		AttachmentListEditorDialog.cancelButtonKeyEvent( dialog, ke );
	}

}
