/*
 * Relays each action event it receives to the static PlainTextPreferencesJDialog.handleAction,
 * passing along the dialog captured at construction so the handler knows which instance to act on.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PlainTextPreferencesActionListener implements ActionListener {
    private PlainTextPreferencesJDialog dialog;

    PlainTextPreferencesActionListener(PlainTextPreferencesJDialog dialog) {
        this.dialog = dialog;
    }

    @Override
	public final void actionPerformed(ActionEvent actionevent) {
        PlainTextPreferencesJDialog.handleAction(dialog, actionevent);
    }
}
