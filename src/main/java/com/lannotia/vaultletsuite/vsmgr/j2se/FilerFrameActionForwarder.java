/*
 * Forwards every action event, with the filer frame given at construction, to the static
 * VaultletFilerFrame.filerActionPerformed, adding no logic of its own.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FilerFrameActionForwarder implements ActionListener
{
    private VaultletFilerFrame frame;



    FilerFrameActionForwarder(VaultletFilerFrame frame)
    {
        this.frame = frame;
    }



    public final void actionPerformed(ActionEvent evt)
    {
        VaultletFilerFrame.filerActionPerformed(frame, evt);
    }
}
