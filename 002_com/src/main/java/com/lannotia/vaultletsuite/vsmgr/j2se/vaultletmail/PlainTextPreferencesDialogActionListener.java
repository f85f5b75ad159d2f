package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes every action event as-is to the plain text preferences dialog's action handler.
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
		dialog.dialogOnActionFromActionListener( event );
	}
}
