package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Routes the attach action to the mail frame's archiveButtonActionPerformed, event included.
 */
final class MailFrameAttachListener implements ActionListener {

	private VaultletMailFrame frame;

	
	MailFrameAttachListener(VaultletMailFrame frame) {
		super();
		this.frame = frame;
	}

	
	public void actionPerformed(ActionEvent e) {
		// forward event to containing method to handle click
		VaultletMailFrame.archiveButtonActionPerformed(this.frame, e);
	}

}
