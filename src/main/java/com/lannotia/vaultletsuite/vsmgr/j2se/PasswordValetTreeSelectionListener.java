/*
 * Sends every tree selection change to the static PasswordValetFrame.valetTreeValueChanged,
 * passing the stored frame and the event unchanged.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

final class PasswordValetTreeSelectionListener implements TreeSelectionListener
{
	private PasswordValetFrame f;
	
	PasswordValetTreeSelectionListener(PasswordValetFrame src)
	{
		f = src;
	}
	
	public final void valueChanged(TreeSelectionEvent e)
	{
		PasswordValetFrame.valetTreeValueChanged(f, e);
	}
}
