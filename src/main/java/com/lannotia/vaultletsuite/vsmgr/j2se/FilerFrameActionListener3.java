/*
 * Action listener that passes each action event, unchanged, to onFocusLabel on the
 * VaultletFilerFrame given to its constructor, doing no work of its own.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FilerFrameActionListener3 implements ActionListener {

	private VaultletFilerFrame filerFrame;

	
	FilerFrameActionListener3(VaultletFilerFrame frame) {
		super();
		this.filerFrame = frame;
	}

	
	public void actionPerformed(ActionEvent e) {
		// forward to the containing class's method...
		this.filerFrame.onFocusLabel(e);
	}

}
