package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Hands delete actions to the mail frame's onMenuDelete, passing the event through.
 */
final class MailFrameDeleteListener implements ActionListener {

	private VaultletMailFrame frame;

	
	MailFrameDeleteListener(VaultletMailFrame frame) {
		super();
		this.frame = frame;
	}

	
	public void actionPerformed(ActionEvent e) {
		// forward to the containing class's method...
		this.frame.onMenuDelete(e);
	}

}
