/*
 * Swing action listener that hands each action event, together with the dialog given at
 * construction, to KeyGeneratorDialog.handleActionSix.
 */
package com.lannotia.usermgr.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionListenerSix implements ActionListener
{
    private KeyGeneratorDialog dialog = null;

    ActionListenerSix(KeyGeneratorDialog dialog)
    {
	this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent e)
    {
	KeyGeneratorDialog.handleActionSix(this.dialog, e);
    }
}
