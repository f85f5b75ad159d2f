package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Key presses in the entry list go to the dialog's list-key handler.
 */
final class AddressBookEditKeyRelay extends KeyAdapter
{
	AddressBookEditKeyRelay( AddressBookDialog mom )
	{
		this.mom = mom;
	}

	public final void keyPressed( KeyEvent evt )
	{
		AddressBookDialog.entryListKeyPressed(mom, evt );
	}

	private AddressBookDialog mom;
}
