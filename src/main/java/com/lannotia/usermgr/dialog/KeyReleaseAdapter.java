/*
 * Key adapter that overrides only key releases and passes each one, with its stored dialog, to
 * KeyGeneratorDialog.handleKeyReleased.
 */
package com.lannotia.usermgr.dialog;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class KeyReleaseAdapter extends KeyAdapter
{
	private KeyGeneratorDialog dialog = null;

	KeyReleaseAdapter(KeyGeneratorDialog dialog)
	{
	    super();
	    this.dialog = dialog;
	}

	public final void keyReleased(KeyEvent e)
	{
	    KeyGeneratorDialog.handleKeyReleased(this.dialog, e);
	}
}
