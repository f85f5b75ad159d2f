/*
 * Sends mouse presses and releases to AddressEditorDialog's static notes-area handlers with the
 * stored dialog and the unchanged event; clicks and other mouse events keep MouseAdapter's empty
 * defaults.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class AddressEditorDialogMouseHandler extends MouseAdapter
{
	private AddressEditorDialog dialog;
	 
	AddressEditorDialogMouseHandler( AddressEditorDialog source )
	{
		this.dialog = source;
	}
	@Override
	public final void mousePressed ( MouseEvent event ) { AddressEditorDialog.onNotesAreaMousePressed( dialog, event ); }
	@Override
	public final void mouseReleased( MouseEvent event ) { AddressEditorDialog.onNotesAreaMouseReleased( dialog, event ); }
}
