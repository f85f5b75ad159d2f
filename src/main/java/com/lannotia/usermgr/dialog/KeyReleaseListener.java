/*
 * Key adapter that overrides only key releases and passes each one, with its stored dialog, to
 * KeyGeneratorDialog.handlePassphraseKeyReleased.
 */
package com.lannotia.usermgr.dialog;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class KeyReleaseListener extends KeyAdapter
{
	private KeyGeneratorDialog dialog = null;

	KeyReleaseListener(KeyGeneratorDialog dialog)
	{
	    super();
	    this.dialog = dialog;
	}

	public final void keyReleased(KeyEvent e)
	{
	    KeyGeneratorDialog.handlePassphraseKeyReleased(this.dialog, e);
	}
}
