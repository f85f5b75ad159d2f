package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SuiteMgrSelectActionListener implements ActionListener
{
	private VaultletSuiteMgr f;

	SuiteMgrSelectActionListener(VaultletSuiteMgr pm)
	{
		f = pm;
	}

	public final void actionPerformed(ActionEvent e)
	{
		// The login button is forced on before toggleLogin runs, whatever fired the event.
		f.loginButton.setSelected(true);
		f.toggleLogin();
	}
}
