package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * This ActionListener delegates actionPerformed() to  VaultletMailFrame.addSenderActionPerformed().
 */
final class VaultletMailSaveListener implements ActionListener{
	
	private VaultletMailFrame mailFrame;
	
	VaultletMailSaveListener(VaultletMailFrame vmf){
		this.mailFrame = vmf;
	}
	
	/**
	 * Every event triggers addSenderActionPerformed directly; this listener does no checks of its own.
	 */
	public final void actionPerformed(ActionEvent ae){
		VaultletMailFrame.addSenderActionPerformed(mailFrame, ae);
	}
	
}
