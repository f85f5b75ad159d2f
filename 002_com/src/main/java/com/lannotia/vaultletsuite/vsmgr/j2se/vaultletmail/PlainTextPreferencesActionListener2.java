package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Whatever the generic name suggests, this listener drives the preferences dialog's cancel
 * handler.
 */
final class PlainTextPreferencesActionListener2
	implements ActionListener
{
	public final void actionPerformed( final ActionEvent evt )
	{
		dialog.cancelButton_actionPerformed( evt );
	}

	PlainTextPreferencesActionListener2( final PlainTextPreferencesJDialog dialog )
	{
		this.dialog = dialog;
	}

	private PlainTextPreferencesJDialog dialog;
}
