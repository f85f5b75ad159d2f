/*
 * Bridges action events to a static handler on RevokedKeyPairHintDialog for the one dialog given
 * at construction.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.utils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action events reach passphraseFieldActionPerformed; the OK button has
 * RevokedKeyPairHintActionListener2.
 */
final class RevokedKeyPairHintButtonListener
		implements ActionListener {
	private RevokedKeyPairHintDialog dialog;

	RevokedKeyPairHintButtonListener(RevokedKeyPairHintDialog dialog) {
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent event) {
		// The handler is static, so the target dialog has to be passed in explicitly along with
		// the event.
		RevokedKeyPairHintDialog.passphraseFieldActionPerformed(dialog, event);
	}
}
