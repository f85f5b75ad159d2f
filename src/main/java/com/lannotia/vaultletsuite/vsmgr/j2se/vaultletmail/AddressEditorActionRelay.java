package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Routes the close button's action events to the address editor dialog's close handler.
 */
final class AddressEditorActionRelay implements ActionListener
{
	AddressEditorActionRelay( AddressEditorDialog mom )
	{
		this.mom = mom;
	}

	public final void actionPerformed( ActionEvent evt )
	{
		AddressEditorDialog.onCloseButtonAction(mom, evt );
	}

	private AddressEditorDialog mom;
}
