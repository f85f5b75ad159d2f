package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Key presses go to the address editor dialog, and typed and released keys are ignored.
 */
final class AddressEditorKeyListener
	extends KeyAdapter
{
	@Override
	public final void keyPressed( final KeyEvent evt )
	{
		dialog.dialogKeyPressed( evt );
	}

	AddressEditorKeyListener( final AddressEditorDialog dialog )
	{
		this.dialog = dialog;
	}

	private AddressEditorDialog dialog;
}
