package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes the edit button's action events to the address book dialog's edit handler, unchanged.
 */
final class AddressBookActionRelay implements ActionListener
{
	AddressBookActionRelay( AddressBookDialog mom )
	{
		this.mom = mom;
	}

	public final void actionPerformed( ActionEvent evt )
	{
		AddressBookDialog.editButtonActionPerformed(mom, evt );
	}

	private AddressBookDialog mom;
}
