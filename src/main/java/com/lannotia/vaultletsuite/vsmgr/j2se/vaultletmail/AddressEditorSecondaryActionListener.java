package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action events of the save button call the dialog's save handler, passing the event through.
 */
final class AddressEditorSecondaryActionListener
	implements ActionListener
{
	public final void actionPerformed( final ActionEvent evt )
	{
		AddressEditorDialog.onSaveButtonAction(dialog, evt );
	}

	AddressEditorSecondaryActionListener( final AddressEditorDialog dialog )
	{
		this.dialog = dialog;
	}

	private AddressEditorDialog dialog;
}
