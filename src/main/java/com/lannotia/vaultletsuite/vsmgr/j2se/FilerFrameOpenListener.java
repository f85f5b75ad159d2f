/*
 * Action listener that hands each action event, unchanged, to onMenuOpenFromFile on the
 * VaultletFilerFrame given to its constructor, adding no handling itself.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FilerFrameOpenListener implements ActionListener {

	private VaultletFilerFrame filerFrame;

	
	FilerFrameOpenListener(VaultletFilerFrame frame) {
		super();
		this.filerFrame = frame;
	}

	
	public void actionPerformed(ActionEvent e) {
		// forward event to containing method to handle click
		this.filerFrame.onMenuOpenFromFile(e);
	}

}
