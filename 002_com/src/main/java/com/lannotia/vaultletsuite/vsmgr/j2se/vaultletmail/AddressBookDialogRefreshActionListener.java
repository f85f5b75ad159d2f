package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Hands refresh action events, unchanged, to the address book dialog; this class keeps no state.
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
		dialog.dialogOnRefreshActionFromActionListener( event );
	}
}
