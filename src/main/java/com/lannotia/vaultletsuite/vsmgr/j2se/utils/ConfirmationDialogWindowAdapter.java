/*
 * Window listener for the confirmation dialog whose windowClosing handler is empty, so it adds no
 * behaviour of its own when the window is closed.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class
ConfirmationDialogWindowAdapter
	extends WindowAdapter
{
	private ConfirmationDialogWithTimeOutDefaultAndDetailText dialog;

	ConfirmationDialogWindowAdapter(ConfirmationDialogWithTimeOutDefaultAndDetailText dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void
	windowClosing(WindowEvent ev) {}
}
