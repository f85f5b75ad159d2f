package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Deselects the login button and toggles the login state of the VaultletSuiteMgr.
 */
final class SuiteResetListener implements ActionListener{
	private VaultletSuiteMgr suiteMgr;
	
	SuiteResetListener(VaultletSuiteMgr vsm){
		this.suiteMgr = vsm;
	}
	
	public final void actionPerformed(ActionEvent ae){
		// The button is deselected before toggleLogin runs, so toggleLogin always sees it
		// unselected.
		suiteMgr.loginButton.setSelected(false);
		suiteMgr.toggleLogin();
	}
}
