/*
 * Action listener that copies the valet menu item's selection onto the valet button, keeping the
 * two in step, then calls togglePasswordValet.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SyncCheckboxListener implements ActionListener {

	private VaultletSuiteMgr mgr;
	
	
	SyncCheckboxListener(VaultletSuiteMgr mgr) {
		super();
		this.mgr = mgr;
	}

	
	public void actionPerformed(ActionEvent e) {
		
		this.mgr.valetButton.setSelected(this.mgr.valetMenuItem.isSelected());
		this.mgr.togglePasswordValet();
		
	}

}
