/*
 * Sends each key press, with the stored password valet frame, to the static
 * PasswordValetFrame.spellCheckButtonKeyPressed; releases and typed keys fall to KeyAdapter's
 * empty defaults.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class PasswordValetKeyHandler extends KeyAdapter
{
    private PasswordValetFrame frame;



    PasswordValetKeyHandler(PasswordValetFrame frame)
    {
        super();

        this.frame = frame;
    }



    @Override
    public final void keyPressed(KeyEvent evt)
    {
        PasswordValetFrame.spellCheckButtonKeyPressed(frame, evt);
    }
}
