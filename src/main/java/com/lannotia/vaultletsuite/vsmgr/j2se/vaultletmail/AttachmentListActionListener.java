/*
 * Forwards each action event to the attachment list editor dialog's static removeButtonAction,
 * together with the dialog given at construction.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AttachmentListActionListener
	implements ActionListener
{
	public final void actionPerformed( final ActionEvent evt )
	{
		AttachmentListEditorDialog.removeButtonAction( dialog, evt );
	}

	AttachmentListActionListener( final AttachmentListEditorDialog dialog )
	{
		this.dialog = dialog;
	}

	private AttachmentListEditorDialog dialog;
}
