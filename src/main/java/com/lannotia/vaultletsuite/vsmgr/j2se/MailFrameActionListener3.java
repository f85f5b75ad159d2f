package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener that hands every event, unchanged, to the mail frame's openMessageActionPerformed.
 */
final class MailFrameActionListener3 implements ActionListener {

	private VaultletMailFrame frame;

	
	MailFrameActionListener3(VaultletMailFrame frame) {
		super();
		this.frame = frame;
	}

	
	public void actionPerformed(ActionEvent e) {
		// forward to the containing class's method...
		VaultletMailFrame.openMessageActionPerformed(this.frame, e);
	}

}
