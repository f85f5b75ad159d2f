/*
 * Action listener that calls displayTellAFriend on the manager, then disables its tellAFriendItem
 * so that option cannot be chosen again.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LogoutListener implements ActionListener {

	private VaultletSuiteMgr mgr;
	
	
	LogoutListener(VaultletSuiteMgr mgr) {
		super();
		this.mgr = mgr;
	}

	
	public void actionPerformed(ActionEvent e) {
		
		this.mgr.displayTellAFriend();
		
		// turn this option off as well...
		this.mgr.tellAFriendItem.setEnabled(false);
		
	}

}
