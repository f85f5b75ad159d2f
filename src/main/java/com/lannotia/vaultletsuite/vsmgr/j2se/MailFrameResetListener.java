package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Hands reset actions to the mail frame's preference107Toggled, passing the event through.
 */
final class MailFrameResetListener implements ActionListener {

	private VaultletMailFrame frame;

	
	MailFrameResetListener(VaultletMailFrame frame) {
		super();
		this.frame = frame;
	}

	
	public void actionPerformed(ActionEvent e) {
		// forward to the containing class's method...
		VaultletMailFrame.preference107Toggled(this.frame, e);
	}

}
