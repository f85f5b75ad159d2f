/*
 * Key adapter that overrides only key presses and passes each one, with the dialog given at
 * construction, to KeyGeneratorDialog.handleKeyPressOne.
 */
package com.lannotia.usermgr.dialog;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class KeyPressAdapterOne extends KeyAdapter
{
    private KeyGeneratorDialog dialog = null;

    KeyPressAdapterOne(KeyGeneratorDialog dialog)
    {
	super();
	this.dialog = dialog;
    }

    public final void keyPressed(KeyEvent e)
    {
	KeyGeneratorDialog.handleKeyPressOne(this.dialog, e);
    }
}
