/*
 * Adapts key presses in the authentication dialog to a static login-key handler on the dialog.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Sends every key press unchanged to AuthenticationDialog.handleLoginKey.
 */
final class
AuthenticationKeyAdapter
	extends KeyAdapter
{
	private AuthenticationDialog dialog;

	AuthenticationKeyAdapter(AuthenticationDialog dialog) {
		this.dialog = dialog;
	}

	/**
	 * Only keyPressed is overridden; releases and typed characters fall through to KeyAdapter's
	 * empty methods.
	 */
	@Override
	public final void
	keyPressed(KeyEvent ev) {
		AuthenticationDialog.handleLoginKey(dialog, ev);
	}
}
