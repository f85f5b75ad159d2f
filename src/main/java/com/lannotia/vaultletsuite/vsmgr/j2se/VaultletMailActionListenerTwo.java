package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards every action event to the frame's autoArchiveOption1Selected handler. The frame reference
 * is set once at construction.
 */
final class VaultletMailActionListenerTwo implements ActionListener
{
    private VaultletMailFrame frame;

    VaultletMailActionListenerTwo(VaultletMailFrame frame)
    {
        super();
        this.frame = frame;
    }//end VaultletMailActionListenerTwo(VaultletMailFrame)//

    public final void actionPerformed(ActionEvent e)
    {
        VaultletMailFrame.autoArchiveOption1Selected(frame, e);
    }//end public void actionPerformed(ActionEvent)//
}//end final class VaultletMailActionListenerTwo
