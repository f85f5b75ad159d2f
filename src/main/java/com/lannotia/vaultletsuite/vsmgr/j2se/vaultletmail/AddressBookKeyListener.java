package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Key presses on the new button go to the address book dialog, and typed and released keys are ignored.
 */
final class AddressBookKeyListener
	extends KeyAdapter
{
	@Override
	public final void keyPressed( final KeyEvent evt )
	{
		AddressBookDialog.newButtonKeyPressed(dialog, evt );
	}

	AddressBookKeyListener( final AddressBookDialog dialog )
	{
		this.dialog = dialog;
	}

	private AddressBookDialog dialog;
}
