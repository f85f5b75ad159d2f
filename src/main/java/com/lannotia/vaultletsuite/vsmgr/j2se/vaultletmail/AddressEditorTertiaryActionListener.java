package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action events of the close menu item call the address editor dialog's close handler.
 */
final class AddressEditorTertiaryActionListener
	implements ActionListener
{
	public final void actionPerformed( final ActionEvent evt )
	{
		AddressEditorDialog.onCloseMenuItemAction(dialog, evt );
	}

	AddressEditorTertiaryActionListener( final AddressEditorDialog dialog )
	{
		this.dialog = dialog;
	}

	private AddressEditorDialog dialog;
}
