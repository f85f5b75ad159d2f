/*
 * Clicks, entries and exits all go to the same PlainTextPreferencesJDialog.handleLabelMouse, so
 * that handler receives all three kinds and can tell them apart only from the event it is given;
 * presses and releases alone are not forwarded.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

final class PlainTextPreferencesMouseAdapter extends java.awt.event.MouseAdapter
{
	PlainTextPreferencesMouseAdapter( PlainTextPreferencesJDialog mom )
	{
		this.mom = mom;
	}

	public final void mouseClicked( java.awt.event.MouseEvent evt )
	{
		PlainTextPreferencesJDialog.handleLabelMouse( mom, evt );
	}

	public final void mouseEntered( java.awt.event.MouseEvent evt )
	{
		PlainTextPreferencesJDialog.handleLabelMouse( mom, evt );
	}

	public final void mouseExited( java.awt.event.MouseEvent evt )
	{
		PlainTextPreferencesJDialog.handleLabelMouse( mom, evt );
	}

	private PlainTextPreferencesJDialog mom;
}
