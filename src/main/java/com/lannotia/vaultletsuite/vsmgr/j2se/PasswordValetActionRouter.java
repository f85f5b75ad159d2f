/*
 * Hands every action event, with the password valet frame given at construction, to the static
 * PasswordValetFrame.saveButtonActionPerformed without inspecting the event.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PasswordValetActionRouter implements ActionListener
{
    private PasswordValetFrame frame;



    PasswordValetActionRouter(PasswordValetFrame frame)
    {
        this.frame = frame;
    }



    public final void actionPerformed(ActionEvent evt)
    {
        PasswordValetFrame.saveButtonActionPerformed(frame, evt);
    }
}
