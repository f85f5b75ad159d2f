/*
 * Action listener that routes each action event to the static
 * PasswordValetFrame.popupIncreaseFontActionPerformed, passing the frame given to its constructor
 * along with the event.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PasswordValetHelpListener implements ActionListener {

	private PasswordValetFrame passwordValetFrame;

	
	PasswordValetHelpListener(PasswordValetFrame frame) {
		super();
		this.passwordValetFrame = frame;
	}

	
	public void actionPerformed(ActionEvent e) {
		// forward event to containing method to handle click events
		PasswordValetFrame.popupIncreaseFontActionPerformed(this.passwordValetFrame, e);
	}

}
