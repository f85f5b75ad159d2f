package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * This ActionListener delegates actionPerformed() to  VaultletMailFrame.sendNOW().
 */
final class VaultletMailSendListener implements ActionListener{
	
	private VaultletMailFrame mailFrame;
	
	VaultletMailSendListener(VaultletMailFrame vmf){
		this.mailFrame = vmf;
	}
	
	/**
	 * Every event triggers sendNOW directly; this listener does no checks of its own.
	 */
	public final void actionPerformed(ActionEvent ae){
		mailFrame.sendNOW(ae);
	}
}
