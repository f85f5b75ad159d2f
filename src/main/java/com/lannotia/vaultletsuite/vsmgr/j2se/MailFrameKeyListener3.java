package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Only key presses are forwarded to deleteCurrentAttachment; typed and released keys are ignored.
 */
final class MailFrameKeyListener3 extends KeyAdapter {

	private VaultletMailFrame frame;

	
	MailFrameKeyListener3(VaultletMailFrame frame) {
		super();
		this.frame = frame;
	}

	
	public void keyPressed(KeyEvent e) {
		// forward key handling to class-level method
		if (VaultletSuiteJFrame.isEnterKey(e)) this.frame.deleteCurrentAttachment(true);
	}

}
