package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Routes the send action, with its original event, to the mail frame's option169Value2Selected.
 */
final class MailFrameSendListener implements ActionListener {

	private VaultletMailFrame frame;

	
	MailFrameSendListener(VaultletMailFrame frame) {
		super();
		this.frame = frame;
	}

	
	public void actionPerformed(ActionEvent e) {
		// forward to the containing class's method...
		VaultletMailFrame.option169Value2Selected(this.frame, e);
	}

}
