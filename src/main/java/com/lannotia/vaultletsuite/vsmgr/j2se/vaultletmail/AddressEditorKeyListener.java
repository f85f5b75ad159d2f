package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Key presses on the save button go to the address editor dialog; typed and released keys are
 * ignored.
 */
final class AddressEditorKeyListener
	extends KeyAdapter
{
	@Override
	public final void keyPressed( final KeyEvent evt )
	{
		AddressEditorDialog.onSaveButtonKeyPressed(dialog, evt );
	}

	AddressEditorKeyListener( final AddressEditorDialog dialog )
	{
		this.dialog = dialog;
	}

	private AddressEditorDialog dialog;
}
