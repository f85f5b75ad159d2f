package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Hands search actions to the mail frame's viewCurrentAttachment, passing the event through.
 */
final class MailFrameSearchListener implements ActionListener {

	private VaultletMailFrame frame;

	
	MailFrameSearchListener(VaultletMailFrame frame) {
		super();
		this.frame = frame;
	}

	
	public void actionPerformed(ActionEvent e) {
		// forward event to containing method to handle click
		this.frame.viewCurrentAttachment();
	}

}
