package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Any action event on this listener triggers changeBothPassphrases on the suite manager.
 */
final class SuiteMgrActionListener implements ActionListener
{
	private VaultletSuiteMgr f;

	SuiteMgrActionListener(VaultletSuiteMgr pm)
	{
		f = pm;
	}

	public final void actionPerformed(ActionEvent e)
	{
		f.changeBothPassphrases();
	}
}
