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
	 * Reads the checkbox state at event time and passes it on to setToggleSelected.
	 */
	public final void actionPerformed(ActionEvent e)
	{
		f.setToggleSelected(f.toggleCheckBox.isSelected());
	}
}
