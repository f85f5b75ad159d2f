package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Routes each key press to VaultletMailFrame.applyCurrentFilterToCurrentNode2 together with the mail frame given
 * at construction.
 */
final class MailFrameKeyRouter extends KeyAdapter
{
    private VaultletMailFrame frame;



    MailFrameKeyRouter(VaultletMailFrame frame)
    {
        super();

        this.frame = frame;
    }



    @Override
    public final void keyPressed(KeyEvent evt)
    {
        if (VaultletSuiteJFrame.isEnterKey(evt)) frame.applyCurrentFilterToCurrentNode2();
    }
}
