/*
 * Key listener that acts only on Enter presses, flipping the manager's valet button and then
 * calling togglePasswordValet.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class HotkeyToggleListener extends KeyAdapter {

	private VaultletSuiteMgr mgr;
	
	
	HotkeyToggleListener(VaultletSuiteMgr mgr) {
		super();
		this.mgr = mgr;
	}

	
	public void keyPressed(KeyEvent ke) {
		
		if (VaultletSuiteMgr.isEnterKey(ke)) {
			
			// The button is flipped first, so it already shows the new state when
			// togglePasswordValet runs.
			this.mgr.valetButton.setSelected(!this.mgr.valetButton.isSelected());
			this.mgr.togglePasswordValet();
			
		}
		
	}

}
