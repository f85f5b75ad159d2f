/*
 * Passes each action event, along with the frame stored at construction, to PasswordValetFrame's
 * static printMenuItemActionPerformed handler without inspecting the event.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Delegates actionPerformed() to  PasswordValetFrame.printActionPerformed()
 */
final class PasswordValetPrintListener implements ActionListener{
	private PasswordValetFrame passwordValetFrame;
	
	PasswordValetPrintListener(PasswordValetFrame pvf){
		this.passwordValetFrame = pvf;
	}
	
	public final void actionPerformed(ActionEvent ae){
		PasswordValetFrame.printMenuItemActionPerformed(passwordValetFrame, ae);
	}
}
