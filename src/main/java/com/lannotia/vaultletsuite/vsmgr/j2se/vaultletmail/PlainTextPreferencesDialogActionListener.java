package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The Cancel button: closes the dialog as cancelled, so nothing is sent.
 */
final class PlainTextPreferencesDialogActionListener implements ActionListener
{
	private PlainTextPreferencesJDialog dialog;
	 
	PlainTextPreferencesDialogActionListener( PlainTextPreferencesJDialog source )
	{
		this.dialog = source;
	}
	public final void actionPerformed( ActionEvent event )
	{
		dialog.close( true );
	}
}
