package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SuiteMgrToggleActionListener implements ActionListener
{
	private VaultletSuiteMgr f;
	
	SuiteMgrToggleActionListener(VaultletSuiteMgr pm)
	{
		f = pm;
	}
	
	/**
	 * Reads the filer button state at event time and passes it on to toggleVaultletFiler.
	 */
	public final void actionPerformed(ActionEvent e)
	{
		f.toggleVaultletFiler(f.filerButton.isSelected());
	}
}
