package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Routes the email field's action events to the dialog, passing the event through unchanged.
 */
final class AddressEditorActionListener
	implements ActionListener
{
	public final void actionPerformed( final ActionEvent evt )
	{
		AddressEditorDialog.onEmailFieldAction(dialog, evt );
	}

	AddressEditorActionListener( final AddressEditorDialog dialog )
	{
		this.dialog = dialog;
	}

	private AddressEditorDialog dialog;
}
