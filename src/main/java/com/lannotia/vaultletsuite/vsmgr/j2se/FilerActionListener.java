/*
 * Serves as the filer frame's action callback, keeping nothing but the frame reference it was
 * built with and doing no filtering of events.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Delegates actionPerformed() to  VaultletFilerFrame.filerActionPerformed()
 */
final class FilerActionListener implements ActionListener{
	
	private VaultletFilerFrame filerFrame;
	
	FilerActionListener(VaultletFilerFrame vff){
		this.filerFrame = vff;
	}
	
	public final void actionPerformed(ActionEvent ae) {
		filerFrame.filerActionPerformed(ae);
	}
}
