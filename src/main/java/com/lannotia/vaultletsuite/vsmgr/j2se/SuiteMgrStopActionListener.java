/*
 * Calls the suite manager's displaySystemMessages for every action event; the event itself is not
 * read.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SuiteMgrStopActionListener implements ActionListener
{
	private VaultletSuiteMgr f;

	SuiteMgrStopActionListener(VaultletSuiteMgr pm)
	{
		f = pm;
	}

	public final void actionPerformed(ActionEvent e)
	{
		f.displaySystemMessages();
	}
}
