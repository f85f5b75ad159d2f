/*
 * Sends key presses to the static RevokedKeyPairHintDialog.yesButtonKeyPressed with the stored
 * dialog; releases and typed keys are ignored.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class RevokedKeyPairHintKeyAdapter2
		extends KeyAdapter {
	private RevokedKeyPairHintDialog dialog;

	RevokedKeyPairHintKeyAdapter2(RevokedKeyPairHintDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void keyPressed(KeyEvent event) {
		RevokedKeyPairHintDialog.yesButtonKeyPressed(dialog, event);
	}
}
