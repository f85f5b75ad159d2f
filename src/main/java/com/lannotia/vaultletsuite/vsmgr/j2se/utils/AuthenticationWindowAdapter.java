/*
 * Adapts window events of the authentication dialog to a static handler on the dialog.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * The close request is passed to AuthenticationDialog.handleWindowClosing, unchanged.
 */
final class
AuthenticationWindowAdapter
	extends WindowAdapter
{
	private AuthenticationDialog dialog;

	AuthenticationWindowAdapter(AuthenticationDialog dialog) {
		this.dialog = dialog;
	}

	/**
	 * windowClosing fires when a close is requested, before any disposal; opening, activation and
	 * the other window events keep WindowAdapter's empty defaults.
	 */
	@Override
	public final void
	windowClosing(WindowEvent ev) {
		AuthenticationDialog.handleWindowClosing(dialog, ev);
	}
}
