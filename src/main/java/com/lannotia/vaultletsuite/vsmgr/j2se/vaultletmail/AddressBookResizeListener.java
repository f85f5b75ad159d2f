/*
 * Hands each resize of the component it watches, with its event, to
 * AddressBookDialog.formComponentResized for the dialog given at construction; moves, shows and
 * hides do nothing.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

final class AddressBookResizeListener extends ComponentAdapter
{
	AddressBookResizeListener( AddressBookDialog mom )
	{
		this.mom = mom;
	}

	public final void componentResized( ComponentEvent evt )
	{
		AddressBookDialog.formComponentResized(mom, evt );
	}

	private AddressBookDialog mom;
}
