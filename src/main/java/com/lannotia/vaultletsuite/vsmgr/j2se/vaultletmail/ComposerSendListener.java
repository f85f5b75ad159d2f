/*
 * Routes action events to the composer frame's send handler, the same target
 * ComposerActionListener2 uses, so either listener triggers identical send behaviour.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ComposerSendListener implements ActionListener
{
	private VaultletMailComposerFrame composerFrame;

	ComposerSendListener(VaultletMailComposerFrame composerFrame) {
		this.composerFrame = composerFrame;
	}

	public final void actionPerformed(ActionEvent actionEvent) {
		composerFrame.sendActionPerformed(actionEvent);
	}

}
