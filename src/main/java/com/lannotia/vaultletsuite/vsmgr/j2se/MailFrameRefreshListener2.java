package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Hands refresh actions to the mail frame's isSelected, passing the event through.
 */
final class MailFrameRefreshListener2 implements ActionListener {

	private VaultletMailFrame frame;

	
	MailFrameRefreshListener2(VaultletMailFrame frame) {
		super();
		this.frame = frame;
	}

	
	public void actionPerformed(ActionEvent e) {
		// forward to the containing class's method...
		this.frame.setZoomed(this.frame.zoomItem.isSelected());
	}

}
