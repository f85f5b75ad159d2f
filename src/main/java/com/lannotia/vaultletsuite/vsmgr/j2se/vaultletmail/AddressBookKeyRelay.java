package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Only key presses on the edit button reach the address book dialog's edit-key handler.
 */
final class AddressBookKeyRelay extends KeyAdapter
{
	AddressBookKeyRelay( AddressBookDialog mom )
	{
		this.mom = mom;
	}

	public final void keyPressed( KeyEvent evt )
	{
		AddressBookDialog.editButtonKeyPressed(mom, evt );
	}

	private AddressBookDialog mom;
}
