/*
 * Forwards mouse presses and releases to static handlers on the address book dialog, passing along
 * the dialog given at construction and the event. Clicks, enters and exits keep MouseAdapter's
 * empty defaults.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class AddressBookMouseButtonListener
	extends MouseAdapter
{
	@Override
	public final void mousePressed( final MouseEvent evt )
	{
		AddressBookDialog.detailPaneMousePressed( dialog, evt );
	}

	@Override
	public final void mouseReleased( final MouseEvent evt )
	{
		AddressBookDialog.detailPaneMouseReleased( dialog, evt );
	}

	AddressBookMouseButtonListener( final AddressBookDialog dialog )
	{
		this.dialog = dialog;
	}

	private AddressBookDialog dialog;
}
