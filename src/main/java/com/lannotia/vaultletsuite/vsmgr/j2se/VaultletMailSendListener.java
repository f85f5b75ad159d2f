package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * This ActionListener delegates actionPerformed() to  VaultletMailFrame.setMessageListZoomed().
 */
final class VaultletMailSendListener implements ActionListener{
	
	private VaultletMailFrame mailFrame;
	
	VaultletMailSendListener(VaultletMailFrame vmf){
		this.mailFrame = vmf;
	}
	
	/**
	 * Every event triggers setMessageListZoomed directly; this listener does no checks of its own.
	 */
	public final void actionPerformed(ActionEvent ae){
		VaultletMailFrame.setMessageListZoomed(mailFrame, ae);
	}
}
