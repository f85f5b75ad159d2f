/*
 * Sends each key press, with the stored password valet frame, to the static
 * PasswordValetFrame.refreshButtonKeyPressed; releases and typed keys fall to KeyAdapter's empty
 * defaults.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class PasswordValetKeyRouter extends KeyAdapter
{
    private PasswordValetFrame frame;



    PasswordValetKeyRouter(PasswordValetFrame frame)
    {
        super();

        this.frame = frame;
    }



    @Override
    public final void keyPressed(KeyEvent evt)
    {
        PasswordValetFrame.refreshButtonKeyPressed(frame, evt);
    }
}
