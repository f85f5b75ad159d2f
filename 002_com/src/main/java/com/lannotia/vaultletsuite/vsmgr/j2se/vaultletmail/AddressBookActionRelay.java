package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes every action event to the address book dialog's cellActionPerformed, unchanged.
 */
final class AddressBookActionRelay implements ActionListener
{
	AddressBookActionRelay( AddressBookDialog mom )
	{
		this.mom = mom;
	}

	public final void actionPerformed( ActionEvent evt )
	{
		mom.cellActionPerformed( evt );
	}

	private AddressBookDialog mom;
}
