package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Every action event here is treated as OK and handed unchanged to the address editor dialog.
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
		dialog.dialogOnOkActionFromActionListener( event );
	}
}
