/*
 * Swing action listener that hands each action event, together with the dialog given at
 * construction, to KeyGeneratorDialog.handleActionOne.
 */
package com.lannotia.usermgr.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionListenerOne implements ActionListener
{
    private KeyGeneratorDialog dialog = null;

    ActionListenerOne(KeyGeneratorDialog dialog)
    {
	this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent e)
    {
	KeyGeneratorDialog.handleActionOne(this.dialog, e);
    }
}
