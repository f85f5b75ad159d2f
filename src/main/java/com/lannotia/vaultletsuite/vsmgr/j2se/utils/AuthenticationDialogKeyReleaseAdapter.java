/*
 * Keeps a dialog reference but reacts to nothing: keyReleased is empty, so every key event is
 * ignored.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class AuthenticationDialogKeyReleaseAdapter extends KeyAdapter {

	private AuthenticationDialog dialog;

	AuthenticationDialogKeyReleaseAdapter(AuthenticationDialog dialog) {this.dialog = dialog;}

	@Override
	public final void keyReleased(KeyEvent e) {
	}

}
