/*
 * Routes clicks, pointer entry and pointer exit all to
 * PlainTextPreferencesJDialog.handleLabelMouse with the stored dialog, so any difference between
 * them has to come from the event itself, such as its ID; presses and releases are ignored.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class PlainTextPreferencesDialogMouseHandler extends MouseAdapter
{
	private PlainTextPreferencesJDialog dialog;
	 
	PlainTextPreferencesDialogMouseHandler( PlainTextPreferencesJDialog source )
	{
		this.dialog = source;
	}
	@Override
	public final void mouseClicked ( MouseEvent event ) { PlainTextPreferencesJDialog.handleLabelMouse( dialog, event ); }
	@Override
	public final void mouseEntered ( MouseEvent event ) { PlainTextPreferencesJDialog.handleLabelMouse( dialog, event ); }
	@Override
	public final void mouseExited  ( MouseEvent event ) { PlainTextPreferencesJDialog.handleLabelMouse( dialog, event ); }
}
