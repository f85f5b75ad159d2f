/*
 * Forwards mouse presses and releases, each with its event, to the address editor dialog's
 * onEmailFieldMousePressed and onEmailFieldMouseReleased; clicks, enters and exits fall to
 * MouseAdapter's empty defaults.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class AddressEditorMouseAdapter extends MouseAdapter
{
	AddressEditorMouseAdapter( AddressEditorDialog mom )
	{
		this.mom = mom;
	}

	public final void mousePressed( MouseEvent evt )
	{
		AddressEditorDialog.onEmailFieldMousePressed( mom, evt );
	}

	public final void mouseReleased( java.awt.event.MouseEvent evt )
	{
		AddressEditorDialog.onEmailFieldMouseReleased( mom, evt );
	}

	private AddressEditorDialog mom;
}
