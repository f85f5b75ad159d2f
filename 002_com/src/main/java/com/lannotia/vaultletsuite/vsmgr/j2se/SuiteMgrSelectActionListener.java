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
		// The select button is forced on before applySelection runs, whatever fired the event.
		f.selectButton.setSelected(true);
		f.applySelection();
	}
}
