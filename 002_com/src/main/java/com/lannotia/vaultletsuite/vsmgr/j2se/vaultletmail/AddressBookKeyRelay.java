package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Only key presses reach the address book dialog's keyPressed handler.
 */
final class AddressBookKeyRelay extends KeyAdapter
{
	AddressBookKeyRelay( AddressBookDialog mom )
	{
		this.mom = mom;
	}

	public final void keyPressed( KeyEvent evt )
	{
		mom.keyPressed( evt );
	}

	private AddressBookDialog mom;
}
