/*
 * Key adapter that overrides only key presses and passes each one, with the dialog given at
 * construction, to KeyGeneratorDialog.handleKeyPressFour.
 */
package com.lannotia.usermgr.dialog;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class KeyPressAdapterFour extends KeyAdapter
{
    private KeyGeneratorDialog dialog = null;

    KeyPressAdapterFour(KeyGeneratorDialog dialog)
    {
	super();
	this.dialog = dialog;
    }

    public final void keyPressed(KeyEvent e)
    {
	KeyGeneratorDialog.handleKeyPressFour(this.dialog, e);
    }
}
