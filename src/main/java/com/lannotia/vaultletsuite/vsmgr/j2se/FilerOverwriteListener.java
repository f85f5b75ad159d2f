/*
 * Lets the filer's overwrite checkbox be wired up as an ActionListener; each event reaches the
 * frame unchanged, and the only state held is the frame reference.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * This ActionListener delegates to the VaultletFilerFrame's overwriteCheckboxActionPerformed() method.
 */
final class FilerOverwriteListener implements ActionListener {

	private VaultletFilerFrame filerFrame;
	
	FilerOverwriteListener(VaultletFilerFrame vff){
		this.filerFrame = vff;
	}
	
	public final void actionPerformed(ActionEvent event){
		filerFrame.overwriteCheckboxActionPerformed(event);
	}
	
}
