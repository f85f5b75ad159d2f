/*
 * Routes each action event unchanged to closeButtonActionPerformed on the AboutDialog given at
 * construction, keeping no state of its own.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AboutDialogActionListener2
		implements ActionListener {
	private AboutDialog dialog;

	AboutDialogActionListener2(AboutDialog dialog) {
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent event) {
		dialog.closeButtonActionPerformed(event);
	}
}
