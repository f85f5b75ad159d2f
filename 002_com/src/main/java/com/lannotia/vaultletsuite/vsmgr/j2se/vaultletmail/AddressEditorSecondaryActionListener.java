package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action events call the dialog's select-all handler, passing the event through unchanged.
 */
final class AddressEditorSecondaryActionListener
	implements ActionListener
{
	public final void actionPerformed( final ActionEvent evt )
	{
		dialog.selectAllButtonActionPerformed( evt );
	}

	AddressEditorSecondaryActionListener( final AddressEditorDialog dialog )
	{
		this.dialog = dialog;
	}

	private AddressEditorDialog dialog;
}
