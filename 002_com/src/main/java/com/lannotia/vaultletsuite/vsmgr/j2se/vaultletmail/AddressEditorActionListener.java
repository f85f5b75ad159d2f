package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Routes action events to the dialog's OK handler, passing the event through unchanged.
 */
final class AddressEditorActionListener
	implements ActionListener
{
	public final void actionPerformed( final ActionEvent evt )
	{
		dialog.okButtonActionPerformed( evt );
	}

	AddressEditorActionListener( final AddressEditorDialog dialog )
	{
		this.dialog = dialog;
	}

	private AddressEditorDialog dialog;
}
