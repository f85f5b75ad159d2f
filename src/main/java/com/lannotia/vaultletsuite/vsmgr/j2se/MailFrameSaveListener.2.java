/*
 * Action listener that hands each action event, unchanged, to onMenuSave on the VaultletMailFrame
 * given to its constructor, adding no handling itself.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MailFrameSaveListener implements ActionListener {

	private VaultletMailFrame frame;

	
	MailFrameSaveListener(VaultletMailFrame frame) {
		super();
		this.frame = frame;
	}

	
	public void actionPerformed(ActionEvent e) {
		// forward to the containing class's method...
		this.frame.onMenuSave(e);
	}

}
