/*
 * Each key press goes, with its event, to AttachmentListEditorDialog.listKeyEvent for the dialog
 * given at construction; releases and typed keys are ignored.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class AttachmentListEditorKeyRelay extends KeyAdapter
{
	AttachmentListEditorKeyRelay( AttachmentListEditorDialog mom )
	{
		this.mom = mom;
	}

	public final void keyPressed( KeyEvent evt )
	{
		AttachmentListEditorDialog.listKeyEvent( mom, evt );
	}

	private AttachmentListEditorDialog mom;
}
