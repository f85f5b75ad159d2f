/*
 * Forwards action events, with the dialog given at construction, to the plain-text preferences
 * dialog's static handleAction, the same method the secondary action listener calls.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PlainTextPreferencesActionListenerTwo
	implements ActionListener
{
	public final void actionPerformed( final ActionEvent evt )
	{
		PlainTextPreferencesJDialog.handleAction( dialog, evt );
	}

	PlainTextPreferencesActionListenerTwo( final PlainTextPreferencesJDialog dialog )
	{
		this.dialog = dialog;
	}

	private PlainTextPreferencesJDialog dialog;
}
