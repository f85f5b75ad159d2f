/*
 * Adapts key presses in the revoked key pair hint dialog to a static handler on that dialog.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Sends every key press unchanged to RevokedKeyPairHintDialog.noButtonKeyPressed.
 */
final class
RevokedKeyPairHintKeyAdapter
	extends KeyAdapter
{
	private RevokedKeyPairHintDialog dialog;

	RevokedKeyPairHintKeyAdapter(RevokedKeyPairHintDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void
	keyPressed(KeyEvent ev) {
		// noButtonKeyPressed is static, so the held dialog is given as its first argument with the
		// event.
		RevokedKeyPairHintDialog.noButtonKeyPressed(dialog, ev);
	}
}
