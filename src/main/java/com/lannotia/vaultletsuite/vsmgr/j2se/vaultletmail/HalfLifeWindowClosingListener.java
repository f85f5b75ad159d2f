/*
 * Only window-closing events reach the half-life editor dialog's static handleWindowClosing;
 * opened, closed and other window events are ignored.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class HalfLifeWindowClosingListener
	extends WindowAdapter
{
	@Override
	public final void windowClosing( final WindowEvent evt )
	{
		HalfLifeEditorDialog.handleWindowClosing( dialog, evt );
	}

	HalfLifeWindowClosingListener( final HalfLifeEditorDialog dialog )
	{
		this.dialog = dialog;
	}

	private HalfLifeEditorDialog dialog;
}
