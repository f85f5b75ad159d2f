package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards every action event to the frame's beginFirstSync handler. The frame
 * reference is set once at construction.
 */
final class VaultletMailActionListener implements ActionListener
{
    private VaultletMailFrame frame;

    VaultletMailActionListener(VaultletMailFrame frame)
    {
        super();
        this.frame = frame;
    }//end VaultletMailActionListener(VaultletMailFrame)//

    public final void actionPerformed(ActionEvent e)
    {
        frame.beginFirstSync();
    }//end public void actionPerformed(ActionEvent)//
}//end final class VaultletMailActionListener
