package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Hands the delete menu item's action events, unchanged, to the address book dialog; this class keeps no state.
 */
final class AddressBookDialogEditActionListener implements ActionListener
{
	private AddressBookDialog dialog;
	 
	AddressBookDialogEditActionListener( AddressBookDialog source )
	{
		this.dialog = source;
	}
	public final void actionPerformed( ActionEvent event )
	{
		AddressBookDialog.deleteMenuItemActionPerformed(dialog, event );
	}
}
