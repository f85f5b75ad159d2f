package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Routes click, enter and exit on the second continuation option label to the dialog. Presses and releases keep
 * MouseAdapter's empty defaults.
 */
final class PlainTextPreferencesMouseListener
	extends MouseAdapter
{
	@Override
	public final void mouseClicked( final MouseEvent evt )
	{
		PlainTextPreferencesJDialog.handleLabelMouse( dialog, evt );
	}

	@Override
	public final void mouseEntered( final MouseEvent evt )
	{
		PlainTextPreferencesJDialog.handleLabelMouse( dialog, evt );
	}

	@Override
	public final void mouseExited( final MouseEvent evt )
	{
		PlainTextPreferencesJDialog.handleLabelMouse( dialog, evt );
	}

	PlainTextPreferencesMouseListener( final PlainTextPreferencesJDialog dialog )
	{
		this.dialog = dialog;
	}

	private PlainTextPreferencesJDialog dialog;
}
