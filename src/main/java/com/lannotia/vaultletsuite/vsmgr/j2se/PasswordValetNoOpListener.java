/*
 * Action listener for a password valet frame whose actionPerformed is empty, so registering it
 * gives action events no effect.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PasswordValetNoOpListener implements ActionListener
{
    private PasswordValetFrame frame;



    PasswordValetNoOpListener(PasswordValetFrame frame)
    {
        this.frame = frame;
    }



    public final void actionPerformed(ActionEvent evt)
    {
    }
}
