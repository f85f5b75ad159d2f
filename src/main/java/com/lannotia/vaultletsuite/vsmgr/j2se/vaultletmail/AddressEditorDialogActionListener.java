package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action events of the name field are handed unchanged to the address editor dialog.
 */
final class AddressEditorDialogActionListener implements ActionListener
{
	private AddressEditorDialog dialog;
	 
	AddressEditorDialogActionListener( AddressEditorDialog source )
	{
		this.dialog = source;
	}
	public final void actionPerformed( ActionEvent event )
	{
		AddressEditorDialog.onNameFieldAction(dialog, event );
	}
}
