/*
 * Swing action listener that hands each action event, together with the dialog given at
 * construction, to KeyGeneratorDialog.handleActionThree.
 */
package com.lannotia.usermgr.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionListenerThree implements ActionListener
{
    private KeyGeneratorDialog dialog = null;

    ActionListenerThree(KeyGeneratorDialog dialog)
    {
	this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent e)
    {
	KeyGeneratorDialog.handleActionThree(this.dialog, e);
    }
}
