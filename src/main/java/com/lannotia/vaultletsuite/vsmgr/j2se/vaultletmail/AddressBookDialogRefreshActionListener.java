package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Hands the delete button's action events, unchanged, to the address book dialog; this class keeps no state.
 */
final class AddressBookDialogRefreshActionListener implements ActionListener
{
	private AddressBookDialog dialog;
	 
	AddressBookDialogRefreshActionListener( AddressBookDialog source )
	{
		this.dialog = source;
	}
	public final void actionPerformed( ActionEvent event )
	{
		AddressBookDialog.deleteButtonActionPerformed(dialog, event );
	}
}
