package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the save menu item's action events unchanged to the address editor dialog; it keeps no
 * state itself.
 */
final class AddressEditorDialogCancelActionListener implements ActionListener
{
	private AddressEditorDialog dialog;
	 
	AddressEditorDialogCancelActionListener( AddressEditorDialog source )
	{
		this.dialog = source;
	}
	public final void actionPerformed( ActionEvent event )
	{
		AddressEditorDialog.onSaveMenuItemAction(dialog, event );
	}
}
