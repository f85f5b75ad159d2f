/*
 * Passes the window-opened event to AddressBookDialog.formWindowOpened for the stored dialog;
 * closing, activation and other window events do nothing here.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class AddressBookWindowOpenedListener extends WindowAdapter
{
	AddressBookWindowOpenedListener( AddressBookDialog mom )
	{
		this.mom = mom;
	}

	public final void windowOpened( WindowEvent evt )
	{
		AddressBookDialog.formWindowOpened(mom, evt );
	}

	private AddressBookDialog mom;
}
