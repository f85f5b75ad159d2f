/*
 * Hands every action event, with the password valet frame given at construction, to the static
 * PasswordValetFrame.nameFieldActionPerformed without inspecting the event.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PasswordValetActionHandler implements ActionListener
{
    private PasswordValetFrame frame;



    PasswordValetActionHandler(PasswordValetFrame frame)
    {
        this.frame = frame;
    }



    public final void actionPerformed(ActionEvent evt)
    {
        PasswordValetFrame.nameFieldActionPerformed(frame, evt);
    }
}
