/*
 * Forwards each key press to the static PasswordValetFrame.viewButtonKeyPressed handler, together
 * with the frame captured at construction.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class PasswordValetKeyListener extends KeyAdapter
{
    private PasswordValetFrame frame;

    PasswordValetKeyListener(PasswordValetFrame frame)
    {
        super();
        this.frame = frame;
    }//end PasswordValetKeyListener(PasswordValetFrame)//

    /**
     * Only keyPressed is overridden, so key releases and typed keys fall through to KeyAdapter's
     * empty methods.
     */
    @Override
    public final void keyPressed(KeyEvent e)
    {
        PasswordValetFrame.viewButtonKeyPressed(frame, e);
    }//end public void keyPressed(KeyEvent)//
}//end final class PasswordValetKeyListener
