/*
 * Sends key presses to VaultletMailFrame's static forwardButtonKeyPressed with the stored frame;
 * key releases and typed keys are ignored.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class VaultletMailKeyAdapter extends KeyAdapter {
	
	private VaultletMailFrame mailFrame;
	
	VaultletMailKeyAdapter(VaultletMailFrame vmf){
		super();
		mailFrame = vmf;
	}
	
	@Override
	public final void keyPressed(KeyEvent ke){
		VaultletMailFrame.forwardButtonKeyPressed(mailFrame, ke);
	}
}
