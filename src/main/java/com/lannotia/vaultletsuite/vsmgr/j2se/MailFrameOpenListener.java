package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends the open action to showSenderInformation on the mail frame, event included.
 */
final class MailFrameOpenListener implements ActionListener {

	private VaultletMailFrame frame;

	
	MailFrameOpenListener(VaultletMailFrame frame) {
		super();
		this.frame = frame;
	}

	
	public void actionPerformed(ActionEvent e) {
		// forward event to containing method to handle click events
		VaultletMailFrame.showSenderInformation(this.frame, e);
	}

}
