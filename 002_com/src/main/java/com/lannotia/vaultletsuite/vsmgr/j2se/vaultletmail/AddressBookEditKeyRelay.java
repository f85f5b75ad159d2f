package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Key presses go to editKeyPressed, apart from the search and general key handlers.
 */
final class AddressBookEditKeyRelay extends KeyAdapter
{
	AddressBookEditKeyRelay( AddressBookDialog mom )
	{
		this.mom = mom;
	}

	public final void keyPressed( KeyEvent evt )
	{
		mom.editKeyPressed( evt );
	}

	private AddressBookDialog mom;
}
