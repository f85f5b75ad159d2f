package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Hands the new button's action events, unchanged, to the address book dialog; this class keeps no state.
 */
final class AddressBookDialogSelectActionListener implements ActionListener
{
	private AddressBookDialog dialog;
	 
	AddressBookDialogSelectActionListener( AddressBookDialog source )
	{
		this.dialog = source;
	}
	public final void actionPerformed( ActionEvent event )
	{
		AddressBookDialog.newButtonActionPerformed(dialog, event );
	}
}
