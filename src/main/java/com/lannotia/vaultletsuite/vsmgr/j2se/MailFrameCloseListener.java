package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends the close action to beginSecondSync on the mail frame, event included.
 */
final class MailFrameCloseListener implements ActionListener {

	private VaultletMailFrame frame;

	
	MailFrameCloseListener(VaultletMailFrame frame) {
		super();
		this.frame = frame;
	}

	
	public void actionPerformed(ActionEvent e) {
		// forward event to containing method to handle click events
		this.frame.beginSecondSync();
	}

}
