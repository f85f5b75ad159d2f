package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Any action fired here calls onCloseClicked; the event itself is discarded.
 */
final class MgrCloseListener implements ActionListener {

	private VaultletSuiteMgr mgr;

	
	MgrCloseListener(VaultletSuiteMgr mgr) {
		super();
		this.mgr = mgr;
	}

	
	public void actionPerformed(ActionEvent e) {
		// forward to method that does most of the work
		this.mgr.verifyProxySettings();
	}

}
