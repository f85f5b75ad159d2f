/*
 * Passes every key-press event to the static AuthenticationDialog.handleVirtualKeyboardKey with
 * its dialog; key releases and typed keys are ignored.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class AuthenticationDialogKeyAdapter2 extends KeyAdapter {

	private AuthenticationDialog dialog;
	
	AuthenticationDialogKeyAdapter2(AuthenticationDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void keyPressed(KeyEvent e) {
		AuthenticationDialog.handleVirtualKeyboardKey(this.dialog, e); 
	}

}
