package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Key presses on the close button go to the dialog's close-key handler.
 */
final class AddressBookSearchKeyRelay extends KeyAdapter
{
	AddressBookSearchKeyRelay( AddressBookDialog mom )
	{
		this.mom = mom;
	}

	public final void keyPressed( KeyEvent evt )
	{
		AddressBookDialog.closeButtonKeyPressed(mom, evt );
	}

	private AddressBookDialog mom;
}
