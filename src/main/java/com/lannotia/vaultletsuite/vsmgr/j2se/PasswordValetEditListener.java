package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Delegates actionPerformed() to  PasswordValetFrame.editValet()
 */
final class PasswordValetEditListener implements ActionListener{
	private PasswordValetFrame passwordValetFrame;
	
	PasswordValetEditListener(PasswordValetFrame pvf){
		this.passwordValetFrame = pvf;
	}
	
	/**
	 * Every event is passed to selectAllActionPerformed unchanged; this listener does no checks of its own.
	 */
	public final void actionPerformed(ActionEvent ae){
		PasswordValetFrame.selectAllActionPerformed(passwordValetFrame, ae);
	}
}
