/*
 * Sends every action event from the component this listener is registered on to the filer frame's
 * openActionPerformed, with the event unchanged.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FilerFrameOpenActionListener implements ActionListener
{
	private VaultletFilerFrame f;
	
	FilerFrameOpenActionListener(VaultletFilerFrame src)
	{
		f = src;
	}
	
	public final void actionPerformed(ActionEvent e)
	{
		f.openActionPerformed(e);
	}
}
