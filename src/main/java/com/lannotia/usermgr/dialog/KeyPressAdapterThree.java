/*
 * Key adapter that overrides only key presses and passes each one, with the dialog given at
 * construction, to KeyGeneratorDialog.handleKeyPressThree.
 */
package com.lannotia.usermgr.dialog;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class KeyPressAdapterThree extends KeyAdapter
{
    private KeyGeneratorDialog dialog = null;

    KeyPressAdapterThree(KeyGeneratorDialog dialog)
    {
	super();
	this.dialog = dialog;
    }

    public final void keyPressed(KeyEvent e)
    {
	KeyGeneratorDialog.handleKeyPressThree(this.dialog, e);
    }
}
