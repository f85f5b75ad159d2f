package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action events call the address editor dialog's add handler, passing the event through unchanged.
 */
final class AddressEditorTertiaryActionListener
	implements ActionListener
{
	public final void actionPerformed( final ActionEvent evt )
	{
		dialog.addButtonActionPerformed( evt );
	}

	AddressEditorTertiaryActionListener( final AddressEditorDialog dialog )
	{
		this.dialog = dialog;
	}

	private AddressEditorDialog dialog;
}
