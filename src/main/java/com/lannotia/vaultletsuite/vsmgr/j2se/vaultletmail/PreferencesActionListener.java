/*
 * Bridges a preferences dialog to AWT action events by handing each event, together with the
 * dialog stored at construction, to the dialog class's static handleAction method.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PreferencesActionListener implements ActionListener {

	private PlainTextPreferencesJDialog preferencesDialog;

	PreferencesActionListener(PlainTextPreferencesJDialog preferencesDialog) {
		this.preferencesDialog = preferencesDialog;	
	}

	public final void actionPerformed(ActionEvent actionEvent) {
		PlainTextPreferencesJDialog.handleAction(preferencesDialog, actionEvent);
	}

}
