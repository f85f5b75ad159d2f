/*
 * Swing action listener that hands each action event, together with the dialog given at
 * construction, to KeyGeneratorDialog.handleActionFive.
 */
package com.lannotia.usermgr.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionListenerFive implements ActionListener
{
    private KeyGeneratorDialog dialog = null;

    ActionListenerFive(KeyGeneratorDialog dialog)
    {
	this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent e)
    {
	KeyGeneratorDialog.handleActionFive(this.dialog, e);
    }
}
