package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Key presses go to searchKeyPressed, separate from the dialog's general keyPressed handler.
 */
final class AddressBookSearchKeyRelay extends KeyAdapter
{
	AddressBookSearchKeyRelay( AddressBookDialog mom )
	{
		this.mom = mom;
	}

	public final void keyPressed( KeyEvent evt )
	{
		mom.searchKeyPressed( evt );
	}

	private AddressBookDialog mom;
}
