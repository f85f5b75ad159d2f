/*
 * When the window is closing, hands the stored dialog and the event to
 * AddressEditorDialog.onWindowClosing; other window events keep WindowAdapter's empty defaults.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class AddressEditorDialogWindowCloseListener extends WindowAdapter
{
	private AddressEditorDialog dialog;
	 
	AddressEditorDialogWindowCloseListener( AddressEditorDialog source )
	{
		this.dialog = source;
	}
	@Override
	public final void windowClosing( WindowEvent event )
	{
		AddressEditorDialog.onWindowClosing(dialog, event );
	}
}
