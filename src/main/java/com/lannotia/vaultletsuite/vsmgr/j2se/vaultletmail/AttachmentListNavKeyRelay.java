/*
 * Key presses go to AttachmentListEditorDialog.removeButtonKeyEvent together with the dialog held
 * since construction; other key events are left to KeyAdapter's defaults.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class AttachmentListNavKeyRelay extends KeyAdapter
{
	AttachmentListNavKeyRelay( AttachmentListEditorDialog mom )
	{
		this.mom = mom;
	}

	public final void keyPressed( KeyEvent evt )
	{
		AttachmentListEditorDialog.removeButtonKeyEvent( mom, evt );
	}

	private AttachmentListEditorDialog mom;
}
