/*
 * Adapts the About dialog's action events to a method on the dialog itself, so the listener holds
 * a reference and no logic.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Routes every action event unchanged to AboutDialog.moreToggleActionPerformed.
 */
final class
AboutActionListener
	implements ActionListener
{
	private AboutDialog dialog;

	AboutActionListener(AboutDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void
	actionPerformed(ActionEvent ev) {
		// This is an instance call, so a null dialog fails here with NullPointerException rather
		// than at construction.
		dialog.moreToggleActionPerformed(ev);
	}
}
