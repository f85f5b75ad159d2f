/*
 * Sends each key press to AttachmentListEditorDialog.okButtonKeyEvent for the stored dialog; key
 * releases and typed characters fall to KeyAdapter's empty defaults.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class AttachmentListKeyRelay extends KeyAdapter
{
	AttachmentListKeyRelay( AttachmentListEditorDialog mom )
	{
		this.mom = mom;
	}

	public final void keyPressed( KeyEvent evt )
	{
		AttachmentListEditorDialog.okButtonKeyEvent( mom, evt );
	}


	private AttachmentListEditorDialog mom;
}
