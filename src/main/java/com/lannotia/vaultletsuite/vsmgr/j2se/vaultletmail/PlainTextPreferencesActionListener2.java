package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The Send button: closes the dialog without cancelling, so the composer goes on sending.
 */
final class PlainTextPreferencesActionListener2
	implements ActionListener
{
	public final void actionPerformed( final ActionEvent evt )
	{
		dialog.close( false );
	}

	PlainTextPreferencesActionListener2( final PlainTextPreferencesJDialog dialog )
	{
		this.dialog = dialog;
	}

	private PlainTextPreferencesJDialog dialog;
}
