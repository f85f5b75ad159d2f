/*
 * Key adapter that overrides only key presses and passes each one, with the dialog given at
 * construction, to KeyGeneratorDialog.handleKeyPressTwo.
 */
package com.lannotia.usermgr.dialog;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class KeyPressAdapterTwo extends KeyAdapter
{
    private KeyGeneratorDialog dialog = null;

    KeyPressAdapterTwo(KeyGeneratorDialog dialog)
    {
	super();
	this.dialog = dialog;
    }

    public final void keyPressed(KeyEvent e)
    {
	KeyGeneratorDialog.handleKeyPressTwo(this.dialog, e);
    }
}
