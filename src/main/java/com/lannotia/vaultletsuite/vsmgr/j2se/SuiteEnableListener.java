package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Re-enables the suite, selects its toggle and notifies the basic services.
 */
final class SuiteEnableListener implements ActionListener{
	private VaultletSuiteMgr suiteMgr;
	
	SuiteEnableListener(VaultletSuiteMgr vsm){
		this.suiteMgr = vsm;
	}
	
	public final void actionPerformed(ActionEvent ae){
		suiteMgr.displayToolbarFullSize(true);
		suiteMgr.zoomBarItem.setSelected(true);
		// The notification is posted last, after the suite and its toggle already show as enabled.
		suiteMgr.basicServices.storeBooleanPreference(904, 9, true);
	}
}
