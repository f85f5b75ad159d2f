/*
 * Passes each action event to the static DualProgressDialog.handleActionPerformed along with the
 * dialog supplied at construction; nothing is filtered or changed.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DualProgressActionListener
		implements ActionListener {
	private DualProgressDialog dialog;

	DualProgressActionListener(DualProgressDialog dialog) {
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent event) {
		DualProgressDialog.handleActionPerformed(dialog, event);
	}
}
