/*
 * Key adapter that passes each key press to the composer frame's button key handler, while key
 * releases and typed keys fall through to KeyAdapter's empty defaults.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class ComposerKeyListener extends KeyAdapter
{
    private VaultletMailComposerFrame composerFrame;

    ComposerKeyListener(VaultletMailComposerFrame composerFrame) {
        this.composerFrame = composerFrame;
    }

    @Override
    public final void keyPressed(KeyEvent keyEvent) {
    	composerFrame.buttonKeyPressed(keyEvent);
    }
}
