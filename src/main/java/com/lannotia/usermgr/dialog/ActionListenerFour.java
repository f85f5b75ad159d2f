/*
 * Swing action listener that hands each action event, together with the dialog given at
 * construction, to KeyGeneratorDialog.handleActionFour.
 */
package com.lannotia.usermgr.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionListenerFour implements ActionListener
{
    private KeyGeneratorDialog dialog = null;

    ActionListenerFour(KeyGeneratorDialog dialog)
    {
	this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent e)
    {
	KeyGeneratorDialog.handleActionFour(this.dialog, e);
    }
}
