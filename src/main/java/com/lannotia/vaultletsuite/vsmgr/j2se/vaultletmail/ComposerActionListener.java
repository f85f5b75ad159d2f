/*
 * Forwards every action event it receives to the composer frame's sendActionPerformed, so any
 * component it is registered on can trigger sending.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ComposerActionListener implements ActionListener {
	
	private VaultletMailComposerFrame composerFrame;
	
	ComposerActionListener(VaultletMailComposerFrame composerFrame) {
		this.composerFrame = composerFrame;
	}

	public final void actionPerformed(ActionEvent e) {
		this.composerFrame.sendActionPerformed(e);
	}
	
}
