package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * delegates actionPerformed() to  PasswordValetFrame.passwordGeneratingActionPerformed()
 */
final class PasswordValetActionListener2 implements ActionListener {
	private PasswordValetFrame passwordValetFrame;
	
	PasswordValetActionListener2(PasswordValetFrame pvf){
		passwordValetFrame = pvf;
	}
	
	/**
	 * Every event goes to the decrease-font handler unchanged. This listener keeps no state apart from
	 * the frame.
	 */
	public final void actionPerformed(ActionEvent ae){
		PasswordValetFrame.decreaseFontMenuItemActionPerformed(passwordValetFrame, ae);
	}
}
