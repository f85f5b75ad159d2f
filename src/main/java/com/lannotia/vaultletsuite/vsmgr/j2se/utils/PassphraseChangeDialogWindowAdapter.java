/*
 * Forwards only window-closing events to the dialog's this_windowClosing method; every other
 * window event keeps the adapter's empty default.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class PassphraseChangeDialogWindowAdapter extends WindowAdapter {

	private PassphraseChangeDialog dialog;
	
	PassphraseChangeDialogWindowAdapter(PassphraseChangeDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void windowClosing(WindowEvent e) {
		this.dialog.this_windowClosing(e);
	}

}
