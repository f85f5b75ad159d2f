/*
 * Sends each key press, with its event, to PlainTextPreferencesJDialog.handleKeyPress for the
 * dialog given at construction; other key events are ignored.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

final class PlainTextPreferencesKeyRelay extends java.awt.event.KeyAdapter
{
	PlainTextPreferencesKeyRelay( PlainTextPreferencesJDialog mom )
	{
		this.mom = mom;
	}

	public final void keyPressed( java.awt.event.KeyEvent evt )
	{
		PlainTextPreferencesJDialog.handleKeyPress( mom, evt );
	}

	private PlainTextPreferencesJDialog mom;
}
