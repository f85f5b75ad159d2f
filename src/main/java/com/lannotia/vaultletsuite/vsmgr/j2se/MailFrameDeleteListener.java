package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Hands the archive-this-folder action to the mail frame, passing the event through.
 */
final class MailFrameDeleteListener implements ActionListener {

	private VaultletMailFrame frame;

	
	MailFrameDeleteListener(VaultletMailFrame frame) {
		super();
		this.frame = frame;
	}

	
	public void actionPerformed(ActionEvent e) {
		// forward to the containing class's method...
		VaultletMailFrame.archiveAllMessagesInCurrentFolder(this.frame, e);
	}

}
