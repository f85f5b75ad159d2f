package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Hands clear actions to the mail frame's increaseTextSize, passing the event through.
 */
final class MailFrameClearListener implements ActionListener {

	private VaultletMailFrame frame;

	
	MailFrameClearListener(VaultletMailFrame frame) {
		super();
		this.frame = frame;
	}

	
	public void actionPerformed(ActionEvent e) {
		// forward to the containing class's method...
		VaultletMailFrame.increaseTextSize(this.frame, e);
	}

}
