/*
 * Forwards action events to the composer frame's attach handler, keeping only the frame reference
 * given at construction and no logic of its own.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ComposerAttachListener implements ActionListener {

	private VaultletMailComposerFrame composerFrame;

	ComposerAttachListener(VaultletMailComposerFrame composerFrame) {
		this.composerFrame = composerFrame;
	}

	public final void actionPerformed(ActionEvent actionEvent) {
		composerFrame.attachActionPerformed(actionEvent);
	}

}
