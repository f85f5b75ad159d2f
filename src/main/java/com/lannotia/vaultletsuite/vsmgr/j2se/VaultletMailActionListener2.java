/*
 * Hands each action event to VaultletMailFrame's static reply handler together with the mail frame
 * captured at construction, keeping no other state.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * This ActionListener2 delegates to the VaultletMailFrame's replyButtonActionPerformed() method.
 */
final class VaultletMailActionListener2 implements ActionListener {

	private VaultletMailFrame mailFrame;
	
	VaultletMailActionListener2(VaultletMailFrame vmf){
		this.mailFrame = vmf;
	}
	
	public final void actionPerformed(ActionEvent event){
		VaultletMailFrame.replyButtonActionPerformed(mailFrame, event);
	}
}
