package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Routes each key press to VaultletMailFrame.composeButtonKeyPressed together with the mail frame given
 * at construction.
 */
final class MailFrameKeyHandler extends KeyAdapter
{
    private VaultletMailFrame frame;



    MailFrameKeyHandler(VaultletMailFrame frame)
    {
        super();

        this.frame = frame;
    }



    @Override
    public final void keyPressed(KeyEvent evt)
    {
        VaultletMailFrame.composeButtonKeyPressed(frame, evt);
    }
}
