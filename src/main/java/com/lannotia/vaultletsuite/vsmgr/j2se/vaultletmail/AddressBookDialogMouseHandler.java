/*
 * Routes mouse clicks, presses and releases to the three matching static handlers of
 * AddressBookDialog, each given the stored dialog and the unchanged event; other mouse events use
 * MouseAdapter's empty methods.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class AddressBookDialogMouseHandler extends MouseAdapter
{
	private AddressBookDialog dialog;
	 
	AddressBookDialogMouseHandler( AddressBookDialog source )
	{
		this.dialog = source;
	}
	@Override
	public final void mouseClicked  ( MouseEvent event ) { AddressBookDialog.entryListMouseClicked( dialog, event ); }
	@Override
	public final void mousePressed  ( MouseEvent event ) { AddressBookDialog.entryListMousePressed( dialog, event ); }
	@Override
	public final void mouseReleased ( MouseEvent event ) { AddressBookDialog.entryListMouseReleased( dialog, event ); }
}
