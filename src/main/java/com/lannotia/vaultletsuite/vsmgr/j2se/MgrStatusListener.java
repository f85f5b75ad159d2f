package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The event itself is ignored; any action fired here runs generateEmbeddedDropBoxCode on the
 * manager.
 */
final class MgrStatusListener implements ActionListener {

	private VaultletSuiteMgr mgr;

	
	MgrStatusListener(VaultletSuiteMgr mgr) {
		super();
		this.mgr = mgr;
	}

	
	public void actionPerformed(ActionEvent e) {
		// forward event to containing method to handle click events
		this.mgr.generateEmbeddedDropBoxCode();
	}

}
