package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Routes action events to the address editor dialog's own actionPerformed, unchanged.
 */
final class AddressEditorActionRelay implements ActionListener
{
	AddressEditorActionRelay( AddressEditorDialog mom )
	{
		this.mom = mom;
	}

	public final void actionPerformed( ActionEvent evt )
	{
		mom.actionPerformed( evt );
	}

	private AddressEditorDialog mom;
}
