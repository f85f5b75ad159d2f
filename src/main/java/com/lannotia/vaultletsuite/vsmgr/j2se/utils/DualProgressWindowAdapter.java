/*
 * Adapts window events of the dual progress dialog to a static handler on DualProgressDialog.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Reacts to windowClosed, after disposal, not to windowClosing requests.
 */
final class
DualProgressWindowAdapter
	extends WindowAdapter
{
	private DualProgressDialog dialog;

	DualProgressWindowAdapter(DualProgressDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void
	windowClosed(WindowEvent ev) {
		// Despite its name, handleWindowClosing runs here on windowClosed, which Swing delivers
		// only after the window has been disposed.
		DualProgressDialog.handleWindowClosing(dialog, ev);
	}
}
