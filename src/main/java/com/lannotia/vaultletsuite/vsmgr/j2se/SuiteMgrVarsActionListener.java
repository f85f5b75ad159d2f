/*
 * For every action event, calls the suite manager's storeStartupMode with
 * VaultletSuiteVars.mailAppDir as read at event time; the event is not read.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se;

import com.lannotia.vaultletsuite.VaultletSuiteVars;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SuiteMgrVarsActionListener implements ActionListener
{
	private VaultletSuiteMgr f;
	
	SuiteMgrVarsActionListener(VaultletSuiteMgr pm)
	{
		f = pm;
	}
	
	public final void actionPerformed(ActionEvent e)
	{
		f.storeStartupMode(VaultletSuiteVars.mailAppDir);
	}
}
