package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Key presses on the close button go to the dialog's close handler; releases and typed keys are
 * ignored.
 */
final class AddressEditorKeyRelay extends KeyAdapter
{
	AddressEditorKeyRelay( AddressEditorDialog mom )
	{
		this.mom = mom;
	}

	public final void keyPressed( KeyEvent evt )
	{
		AddressEditorDialog.onCloseButtonKeyPressed(mom, evt );
	}

	private AddressEditorDialog mom;
}
