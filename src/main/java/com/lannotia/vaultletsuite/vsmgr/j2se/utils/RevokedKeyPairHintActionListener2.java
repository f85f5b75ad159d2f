/*
 * Passes each action event to the static RevokedKeyPairHintDialog.noButtonActionPerformed with the
 * stored dialog as its first argument and the event unchanged.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RevokedKeyPairHintActionListener2
		implements ActionListener {
	private RevokedKeyPairHintDialog dialog;

	RevokedKeyPairHintActionListener2(RevokedKeyPairHintDialog dialog) {
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent event) {
		RevokedKeyPairHintDialog.noButtonActionPerformed(dialog, event);
	}
}
