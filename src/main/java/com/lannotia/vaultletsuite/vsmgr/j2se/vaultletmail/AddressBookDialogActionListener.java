package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes the close button's action events unchanged to the address book dialog; holds nothing but that reference.
 */
final class AddressBookDialogActionListener implements ActionListener
{
	private AddressBookDialog dialog;
	 
	AddressBookDialogActionListener( AddressBookDialog source )
	{
		this.dialog = source;
	}
	public final void actionPerformed( ActionEvent event )
	{
		AddressBookDialog.closeButtonActionPerformed(dialog, event );
	}
}
