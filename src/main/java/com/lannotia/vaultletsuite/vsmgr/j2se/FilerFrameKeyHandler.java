/*
 * Passes each key press, with the filer frame given at construction, to the static
 * VaultletFilerFrame.filerKeyPressed; other key events get KeyAdapter's empty defaults.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class FilerFrameKeyHandler extends KeyAdapter
{
    private VaultletFilerFrame frame;



    FilerFrameKeyHandler(VaultletFilerFrame frame)
    {
        super();

        this.frame = frame;
    }



    @Override
    public final void keyPressed(KeyEvent evt)
    {
        VaultletFilerFrame.filerKeyPressed(frame, evt);
    }
}
