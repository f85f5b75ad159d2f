/*
 * Key listener for the revoked key pair hint dialog whose keyReleased handler is empty, so key
 * releases it receives cause no action.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class
RevokedKeyPairHintKeyReleaseAdapter
	extends KeyAdapter
{
	private RevokedKeyPairHintDialog dialog;

	RevokedKeyPairHintKeyReleaseAdapter(RevokedKeyPairHintDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void
	keyReleased(KeyEvent ev) {}
}
