/*
 * Adapts a composer frame to AWT's ActionListener interface, so that firing any component it is
 * registered on runs the frame's send handling with the same event.
 */
package com.lannotia.vaultletsuite.vsmgr.j2se.vaultletmail;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ComposerActionListener2 implements ActionListener
{
    private VaultletMailComposerFrame composerFrame;


    ComposerActionListener2(VaultletMailComposerFrame composerFrame) {
        this.composerFrame = composerFrame;
    }


    public final void actionPerformed(ActionEvent actionEvent)
    {
        composerFrame.sendActionPerformed(actionEvent);
    }

}
