package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Key presses go to sessionKeyTones; releases and typed keys are ignored.
 */
final class AddressEditorKeyRelay extends KeyAdapter
{
	AddressEditorKeyRelay( AddressEditorDialog mom )
	{
		this.mom = mom;
	}

	public final void keyPressed( KeyEvent evt )
	{
		mom.sessionKeyTones( evt );
	}

	private AddressEditorDialog mom;
}
