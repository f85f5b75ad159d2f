/*
 * Routes mouse presses and releases to the mail frame's instance methods tree_mailListMousePressed
 * and tree_mailListMouseReleased; clicks, moves and other events keep MouseAdapter's no-op
 * defaults.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class VaultletMailMouseAdapter extends MouseAdapter {
	private VaultletMailFrame mailFrame;
	
	VaultletMailMouseAdapter(VaultletMailFrame vmf){
		super();
		this.mailFrame = vmf;
	}
	
	@Override
	public final void mousePressed(MouseEvent me){
		mailFrame.tree_mailListMousePressed(me);
	}
	
	@Override
	public final void mouseReleased(MouseEvent me){
		mailFrame.tree_mailListMouseReleased(me);
	}
}
