/*
 * Passes each action event unchanged, with the dialog given at construction, to the plain-text
 * preferences dialog's static handleAction; PlainTextPreferencesActionListenerTwo calls the same
 * method.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PlainTextPreferencesSecondaryActionListener
	implements ActionListener
{
	public final void actionPerformed( final ActionEvent evt )
	{
		PlainTextPreferencesJDialog.handleAction( dialog, evt );
	}

	PlainTextPreferencesSecondaryActionListener( final PlainTextPreferencesJDialog dialog )
	{
		this.dialog = dialog;
	}

	private PlainTextPreferencesJDialog dialog;
}
